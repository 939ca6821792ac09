package stubs.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Part of the backend stand-in: each user's published projects (project/get_list with paging,
 * transaction_type and keyword, project/get_info, project/set_project_shelf_status,
 * project/delete) and the sample projects shown to everyone (cases/get_list, cases/delete_case,
 * which hides a sample for that user only).
 * <p>
 * Store keys: "projects" and "cases" are lists of JSON objects in the form BxnProject reads, each
 * with an extra "owner" (the user) for projects; "cases_hidden" maps a user to the samples he
 * deleted; "project_next_id" numbers both lists. Other parts of the stand-in (the upload path)
 * add projects with {@link #addProject}. Each project gets a page under /files/project/ID.html
 * that preview_url and share_url point at.
 */
public class ProjectEndpoints {

    static final int PAGE_SIZE = 20;
    static final int CODE_TOKEN_INVALID = -200;

    static void register(Backend backend) {
        backend.store.put("projects", new CopyOnWriteArrayList<JSONObject>());
        backend.store.put("cases", new CopyOnWriteArrayList<JSONObject>());
        backend.store.put("cases_hidden", new ConcurrentHashMap<String, Set<Long>>());
        backend.store.put("project_next_id", new AtomicLong(1000));

        backend.register("project/get_list", request -> {
            String owner = UserEndpoints.tokenOf(backend, request);
            if (owner == null) {
                return Backend.fail(CODE_TOKEN_INVALID, "请先登录");
            }
            String type = request.get("transaction_type", "");
            String keyword = request.get("keyword", "").trim().toLowerCase(Locale.ROOT);
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject project : projects(backend)) {
                if (!owner.equals(project.optString("owner"))) {
                    continue;
                }
                if (!type.isEmpty() && !type.equals(project.optString("transaction_type"))) {
                    continue;
                }
                if (!keyword.isEmpty() && !matches(project, keyword)) {
                    continue;
                }
                mine.add(project);
            }
            return Backend.ok(page(mine, request));
        });
        backend.register("project/get_info", request -> {
            JSONObject project = ownProject(backend, request);
            if (project == null) {
                return Backend.fail(Backend.CODE_FAIL, "项目不存在");
            }
            return Backend.ok(new JSONArray().put(reply(project, request)));
        });
        backend.register("project/set_project_shelf_status", request -> {
            JSONObject project = ownProject(backend, request);
            if (project == null) {
                return Backend.fail(Backend.CODE_FAIL, "项目不存在");
            }
            // status 1 puts the project on the shelf, 0 takes it off
            project.put("is_off_shelf", "1".equals(request.get("status")) ? 0 : 1);
            return Backend.ok(null);
        });
        backend.register("project/delete", request -> {
            JSONObject project = ownProject(backend, request);
            if (project == null) {
                return Backend.fail(Backend.CODE_FAIL, "项目不存在");
            }
            projects(backend).remove(project);
            return Backend.ok(null);
        });

        backend.register("cases/get_list", request -> {
            Set<Long> hidden = hiddenCases(backend, UserEndpoints.tokenOf(backend, request));
            List<JSONObject> shown = new ArrayList<>();
            for (JSONObject sample : cases(backend)) {
                if (!hidden.contains(sample.optLong("id"))) {
                    shown.add(sample);
                }
            }
            return Backend.ok(page(shown, request));
        });
        backend.register("cases/delete_case", request -> {
            String owner = UserEndpoints.tokenOf(backend, request);
            if (owner == null) {
                return Backend.fail(CODE_TOKEN_INVALID, "请先登录");
            }
            long id = Long.parseLong(request.get("id", "0"));
            hiddenCases(backend, owner).add(id);
            return Backend.ok(null);
        });
    }

    /**
     * Adds a published project of a user. The project is a JSON object in the form BxnProject
     * reads; it gets a new id (returned), a create time and, when missing, the finished status 2.
     */
    public static long addProject(Backend backend, String owner, JSONObject project) throws Exception {
        project.put("owner", owner);
        long id = add(backend, project);
        projects(backend).add(project);
        return id;
    }

    /** Adds a sample project that every user sees in the cloud list. */
    public static long addCase(Backend backend, JSONObject sample) throws Exception {
        long id = add(backend, sample);
        cases(backend).add(sample);
        return id;
    }

    @SuppressWarnings("unchecked")
    static List<JSONObject> projects(Backend backend) {
        return (List<JSONObject>) backend.store.get("projects");
    }

    @SuppressWarnings("unchecked")
    static List<JSONObject> cases(Backend backend) {
        return (List<JSONObject>) backend.store.get("cases");
    }

    @SuppressWarnings("unchecked")
    private static Set<Long> hiddenCases(Backend backend, String owner) {
        if (owner == null) {
            return new java.util.HashSet<>();
        }
        ConcurrentHashMap<String, Set<Long>> hidden = (ConcurrentHashMap<String, Set<Long>>) backend.store.get("cases_hidden");
        return hidden.computeIfAbsent(owner, key -> ConcurrentHashMap.newKeySet());
    }

    private static long add(Backend backend, JSONObject project) throws Exception {
        long id = ((AtomicLong) backend.store.get("project_next_id")).incrementAndGet();
        project.put("id", id);
        project.put("createtime", String.valueOf(System.currentTimeMillis() / 1000));
        if (!project.has("status")) {
            project.put("status", 2);
        }
        if (!project.has("is_off_shelf")) {
            project.put("is_off_shelf", 0);
        }
        writePage(backend, project);
        return id;
    }

    private static JSONObject ownProject(Backend backend, Backend.Request request) {
        String owner = UserEndpoints.tokenOf(backend, request);
        long id = Long.parseLong(request.get("id", "0"));
        for (JSONObject project : projects(backend)) {
            if (project.optLong("id") == id && project.optString("owner").equals(owner)) {
                return project;
            }
        }
        return null;
    }

    private static boolean matches(JSONObject project, String keyword) {
        for (String field : new String[]{"name", "complex", "address"}) {
            if (project.optString(field).toLowerCase(Locale.ROOT).contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /** Newest first; lastid (not 0) continues after that item; pagesize items at most. */
    private static JSONArray page(List<JSONObject> items, Backend.Request request) throws Exception {
        long lastId = Long.parseLong(request.get("lastid", "0"));
        int size = Integer.parseInt(request.get("pagesize", String.valueOf(PAGE_SIZE)));
        List<JSONObject> sorted = new ArrayList<>(items);
        sorted.sort(Comparator.comparingLong((JSONObject p) -> p.optLong("id")).reversed());
        JSONArray lists = new JSONArray();
        for (JSONObject project : sorted) {
            if (lists.length() >= size) {
                break;
            }
            if (lastId == 0 || project.optLong("id") < lastId) {
                lists.put(reply(project, request));
            }
        }
        return new JSONArray().put(new JSONObject().put("lists", lists));
    }

    /** A copy for the reply, with the page addresses on the host the request came to. */
    private static JSONObject reply(JSONObject project, Backend.Request request) throws Exception {
        JSONObject copy = new JSONObject(project.toString());
        copy.remove("owner");
        String page = "http://" + request.headers.getOrDefault("host", "127.0.0.1:" + Backend.DEFAULT_PORT)
                + "/files/project/" + project.optLong("id") + ".html";
        if (!copy.has("preview_url")) {
            copy.put("preview_url", page);
        }
        if (!copy.has("share_url")) {
            copy.put("share_url", page + "?share=1");
        }
        return copy;
    }

    private static void writePage(Backend backend, JSONObject project) throws Exception {
        File dir = new File(backend.fileDir, "project");
        dir.mkdirs();
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(escape(project.optString("name"))).append("</title></head><body><h1>")
                .append(escape(project.optString("name"))).append("</h1><p>");
        for (String field : new String[]{"complex", "layout", "gfa", "price", "address"}) {
            if (!project.optString(field).isEmpty()) {
                html.append(escape(project.optString(field))).append(' ');
            }
        }
        html.append("</p></body></html>");
        Files.write(new File(dir, project.optLong("id") + ".html").toPath(), html.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
