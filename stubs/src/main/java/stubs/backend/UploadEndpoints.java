package stubs.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the backend stand-in: the upload path of a house. upload/get_token hands a signed-in
 * user an upload token (kept in the store under "upload_tokens") and a key prefix; upload/qiniu is the
 * Qiniu-style form upload (multipart "file", "token", "key") that keeps the file under
 * /files/upload/ and answers {"data":{"url":...}}; project/create adds the project to the cloud
 * list ("projects", see ProjectEndpoints) and answers its id; project/edit updates its fields.
 * account/get_sn_list answers the camera services of the user (UserServiceInfo form: one entry
 * whose "lists" holds the services); a user has none until a test calls grantService.
 */
public class UploadEndpoints {

    static void register(Backend backend) {
        backend.store.put("upload_tokens", new java.util.concurrent.ConcurrentHashMap<String, String>());
        backend.register("upload/get_token", request -> {
            if (UserEndpoints.tokenOf(backend, request) == null) {
                return Backend.fail(Backend.CODE_FAIL, "请先登录");
            }
            // Qiniu's form: access key, signature, and the URL-safe Base64 put policy (the SDK reads its scope)
            String policy = new JSONObject().put("scope", "baixiniu").put("deadline", System.currentTimeMillis() / 1000 + 3600).toString();
            String token = "stub:" + UUID.randomUUID() + ":" + java.util.Base64.getUrlEncoder()
                    .encodeToString(policy.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            tokens(backend).put(token, request.get("type", ""));
            JSONArray data = new JSONArray();
            data.put(new JSONObject().put("token", token).put("prefix", request.get("type", "") + "/"));
            return Backend.ok(data);
        });
        backend.register("upload/qiniu", request -> {
            String token = request.get("token");
            if (token == null || !tokens(backend).containsKey(token)) {
                return Backend.fail(401, "bad token");
            }
            File file = request.files.get("file");
            if (file == null) {
                return Backend.fail(400, "no file");
            }
            String key = request.get("key");
            String name = key == null || key.isEmpty() ? UUID.randomUUID() + "-" + file.getName() : key;
            File dest = new File(backend.fileDir, "upload/" + name);
            dest.getParentFile().mkdirs();
            if (!file.renameTo(dest)) {
                java.nio.file.Files.copy(file.toPath(), dest.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
            Backend.log("upload stored " + dest);
            String url = "http://" + request.headers.getOrDefault("host", "127.0.0.1:" + backend.port()) + "/files/upload/" + name;
            return new JSONObject().put("key", name).put("data", new JSONObject().put("url", url));
        });
        backend.store.put("user_services", new java.util.concurrent.ConcurrentHashMap<String, JSONArray>());
        backend.register("account/get_sn_list", request -> {
            String owner = UserEndpoints.tokenOf(backend, request);
            if (owner == null) {
                return Backend.fail(Backend.CODE_FAIL, "请先登录");
            }
            JSONArray lists = services(backend).getOrDefault(owner, new JSONArray());
            return Backend.ok(new JSONArray().put(new JSONObject().put("lists", lists)));
        });
        backend.register("project/create", request -> {
            String owner = UserEndpoints.tokenOf(backend, request);
            if (owner == null) {
                return Backend.fail(Backend.CODE_FAIL, "请先登录");
            }
            JSONObject project = new JSONObject();
            for (Map.Entry<String, String> param : request.params.entrySet()) {
                if (!"usercode".equals(param.getKey())) {
                    project.put(param.getKey(), param.getValue());
                }
            }
            long id = ProjectEndpoints.addProject(backend, owner, project);
            return Backend.ok(new JSONArray().put(new JSONObject().put("id", id)));
        });
        backend.register("project/edit", request -> {
            String owner = UserEndpoints.tokenOf(backend, request);
            List<JSONObject> projects = ProjectEndpoints.projects(backend);
            for (JSONObject project : projects) {
                if (String.valueOf(project.opt("id")).equals(request.get("id")) && owner != null
                        && owner.equals(project.optString("owner"))) {
                    for (Map.Entry<String, String> param : request.params.entrySet()) {
                        if (!"usercode".equals(param.getKey()) && !"id".equals(param.getKey())) {
                            project.put(param.getKey(), param.getValue());
                        }
                    }
                    return Backend.ok(new JSONArray().put(project));
                }
            }
            return Backend.fail(Backend.CODE_FAIL, "项目不存在");
        });
    }

    /** Gives the user a camera service for the camera sn until endDate (yyyy-MM-dd); only tests call this. */
    public static void grantService(Backend backend, String usercode, String sn, String endDate) throws Exception {
        JSONArray lists = services(backend).computeIfAbsent(usercode, key -> new JSONArray());
        lists.put(new JSONObject().put("id", String.valueOf(lists.length() + 1)).put("amount", 10).put("amount_used", 0)
                .put("start_time", "2020-01-01").put("end_time", endDate).put("sn", sn).put("sn_list", new JSONArray().put(sn)));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, JSONArray> services(Backend backend) {
        return (Map<String, JSONArray>) backend.store.get("user_services");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> tokens(Backend backend) {
        return (Map<String, String>) backend.store.get("upload_tokens");
    }
}
