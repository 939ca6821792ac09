/*
 * Every handler is a lambda registered against the shared store that register seeds. Handlers that
 * need a user get it from UserEndpoints.tokenOf and reply -200 when there is none. Notices,
 * consultations and bills all take their ids from the one message_next_id counter. Each list
 * therefore grows in ascending id order, and page can read it from the end to go newest first.
 * With ids 1 to 25 and a page size of 20, lastid 0 gives ids 25 down to 6 with next_lastid 6, and
 * lastid 6 then gives ids 5 down to 1.
 */
package stubs.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Part of the backend stand-in: the message centre, feedback and brokerage actions.
 * <ul>
 * <li>message/get_user_notify: system notices, newest first, paged by lastid; a notice with a
 * "user" is shown to that user only. unread_count counts the notices newer than the newest one the
 * user has seen; fetching the first page marks them seen.</li>
 * <li>consultation/get_list, get_info, set_readed: the consultations that visitors left on a
 * user's houses, with their read state.</li>
 * <li>feedback/receive_feedback: keeps the feedback; an empty content is refused.</li>
 * <li>commission_detail/my_commission, get_list, store_user_alipay, delete_user_alipay: the
 * user's bills (is_cash -1 returned, 0 not withdrawn, 1 withdrawn), the sums made from them and
 * the Alipay account bound for withdrawals.</li>
 * </ul>
 * The user of a request is its token, when a user is signed in with it. Store keys: "notices",
 * "consultations", "bills", "feedback" (lists of JSON objects; consultations, bills and feedback carry an "owner"),
 * "notice_seen" (user to the newest notice id seen), "alipay" (user to its account),
 * "message_next_id". Data is added with the static add* methods or the admin/add_notice,
 * admin/add_consultation and admin/add_bill actions (same fields; "usercode" names the user).
 */
public class MessageEndpoints {

    static final int PAGE_SIZE = 20;
    static final int CODE_TOKEN_INVALID = -200;

    static void register(Backend backend) {
        backend.store.put("notices", new CopyOnWriteArrayList<JSONObject>());
        backend.store.put("consultations", new CopyOnWriteArrayList<JSONObject>());
        backend.store.put("bills", new CopyOnWriteArrayList<JSONObject>());
        backend.store.put("feedback", new CopyOnWriteArrayList<JSONObject>());
        backend.store.put("notice_seen", new ConcurrentHashMap<String, Long>());
        backend.store.put("alipay", new ConcurrentHashMap<String, JSONObject>());
        backend.store.put("message_next_id", new AtomicLong(0));

        backend.register("message/get_user_notify", request -> {
            String user = UserEndpoints.tokenOf(backend, request);
            if (user == null) {
                return Backend.fail(CODE_TOKEN_INVALID, "请先登录");
            }
            List<JSONObject> shown = new ArrayList<>();
            for (JSONObject notice : list(backend, "notices")) {
                if (notice.optString("user", user).equals(user)) {
                    shown.add(notice);
                }
            }
            long newest = shown.isEmpty() ? 0 : shown.get(shown.size() - 1).getLong("id");
            Map<String, Long> seenMap = noticeSeen(backend);
            long seen = seenMap.getOrDefault(user, 0L);
            int unread = 0;
            for (JSONObject notice : shown) {
                if (notice.getLong("id") > seen) {
                    unread++;
                }
            }
            long lastid = Long.parseLong(request.get("lastid", "0"));
            JSONObject page = page(shown, lastid, PAGE_SIZE);
            page.put("unread_count", unread);
            if (lastid == 0) {
                seenMap.put(user, Math.max(seen, newest));
            }
            return Backend.ok(new JSONArray().put(page));
        });

        backend.register("consultation/get_list", request -> {
            String user = UserEndpoints.tokenOf(backend, request);
            if (user == null) {
                return Backend.fail(CODE_TOKEN_INVALID, "请先登录");
            }
            List<JSONObject> mine = owned(list(backend, "consultations"), user);
            int unread = 0;
            List<JSONObject> replies = new ArrayList<>();
            for (JSONObject consultation : mine) {
                unread += consultation.getInt("is_read") == 0 ? 1 : 0;
                replies.add(consultationReply(backend, consultation));
            }
            JSONObject page = page(replies, Long.parseLong(request.get("lastid", "0")),
                    Integer.parseInt(request.get("pagesize", String.valueOf(PAGE_SIZE))));
            page.put("unread_count", unread);
            return Backend.ok(new JSONArray().put(page));
        });
        backend.register("consultation/get_info", request -> {
            String user = UserEndpoints.tokenOf(backend, request);
            if (user == null) {
                return Backend.fail(CODE_TOKEN_INVALID, "请先登录");
            }
            JSONObject consultation = ownConsultation(backend, request, user);
            if (consultation == null) {
                return Backend.fail(Backend.CODE_FAIL, "咨询不存在");
            }
            return Backend.ok(new JSONArray().put(new JSONObject().put("info", consultationReply(backend, consultation))));
        });
        backend.register("consultation/set_readed", request -> {
            String user = UserEndpoints.tokenOf(backend, request);
            if (user == null) {
                return Backend.fail(CODE_TOKEN_INVALID, "请先登录");
            }
            JSONObject consultation = ownConsultation(backend, request, user);
            if (consultation == null) {
                return Backend.fail(Backend.CODE_FAIL, "咨询不存在");
            }
            consultation.put("is_read", 1);
            return Backend.ok(null);
        });

        backend.register("feedback/receive_feedback", request -> {
            String content = request.get("content", "").trim();
            if (content.isEmpty()) {
                return Backend.fail(Backend.CODE_FAIL, "反馈内容不能为空");
            }
            String owner = UserEndpoints.tokenOf(backend, request);
            JSONObject feedback = new JSONObject()
                    .put("owner", owner == null ? "" : owner)
                    .put("contact", request.get("contact", ""))
                    .put("contact_way", request.get("contact_way", ""))
                    .put("content", content)
                    .put("sex", request.get("sex", "0"))
                    .put("create_time", now());
            list(backend, "feedback").add(feedback);
            return Backend.ok(null);
        });

        backend.register("commission_detail/my_commission", request -> {
            String user = UserEndpoints.tokenOf(backend, request);
            if (user == null) {
                return Backend.fail(CODE_TOKEN_INVALID, "请先登录");
            }
            List<JSONObject> bills = owned(list(backend, "bills"), user);
            double total = 0;
            double has = 0;
            double remain = 0;
            for (JSONObject bill : bills) {
                double cash = Double.parseDouble(bill.getString("cash"));
                String isCash = bill.getString("is_cash");
                if ("1".equals(isCash)) {
                    has += cash;
                } else if ("0".equals(isCash)) {
                    remain += cash;
                }
                if (!"-1".equals(isCash)) {
                    total += cash;
                }
            }
            JSONObject account = alipay(backend).get(user);
            JSONObject commission = new JSONObject()
                    .put("total_money", bills.isEmpty() ? "" : money(total))
                    .put("has_money", money(has))
                    .put("remain_money", money(remain))
                    .put("name", account == null ? "" : account.getString("name"));
            return Backend.ok(new JSONArray().put(commission));
        });
        backend.register("commission_detail/get_list", request -> {
            String user = UserEndpoints.tokenOf(backend, request);
            if (user == null) {
                return Backend.fail(CODE_TOKEN_INVALID, "请先登录");
            }
            List<JSONObject> replies = new ArrayList<>();
            for (JSONObject bill : owned(list(backend, "bills"), user)) {
                JSONObject reply = new JSONObject(bill.toString());
                reply.remove("owner");
                reply.put("id", String.valueOf(bill.getLong("id")));
                replies.add(reply);
            }
            JSONObject page = page(replies, Long.parseLong(request.get("lastid", "0")),
                    Integer.parseInt(request.get("pagesize", String.valueOf(PAGE_SIZE))));
            return Backend.ok(new JSONArray().put(new JSONObject().put("lists", page.getJSONArray("lists"))));
        });
        backend.register("commission_detail/store_user_alipay", request -> {
            String user = UserEndpoints.tokenOf(backend, request);
            if (user == null) {
                return Backend.fail(CODE_TOKEN_INVALID, "请先登录");
            }
            String account = request.get("alipay_account", "").trim();
            String name = request.get("name", "").trim();
            if (account.isEmpty() || name.isEmpty()) {
                return Backend.fail(Backend.CODE_FAIL, "请填写支付宝账号和真实姓名");
            }
            alipay(backend).put(user, new JSONObject().put("alipay_account", account).put("name", name));
            return Backend.ok(null);
        });
        backend.register("commission_detail/delete_user_alipay", request -> {
            String user = UserEndpoints.tokenOf(backend, request);
            if (user == null) {
                return Backend.fail(CODE_TOKEN_INVALID, "请先登录");
            }
            if (alipay(backend).remove(user) == null) {
                return Backend.fail(Backend.CODE_FAIL, "未绑定支付宝");
            }
            return Backend.ok(null);
        });

        backend.register("admin/add_notice", request -> Backend.ok(new JSONArray().put(addNotice(backend,
                request.get("usercode"), request.get("title", ""), request.get("content", ""),
                request.get("thumb", ""), request.get("app_redirect", "")))));
        backend.register("admin/add_consultation", request -> Backend.ok(new JSONArray().put(addConsultation(backend,
                request.get("usercode"), request.get("name", ""), request.get("phone", ""),
                Integer.parseInt(request.get("sex", "0")), request.get("content", ""),
                Long.parseLong(request.get("project_id", "0"))))));
        backend.register("admin/add_bill", request -> Backend.ok(new JSONArray().put(addBill(backend,
                request.get("usercode"), request.get("package_name", ""), request.get("cash", "0"),
                request.get("is_cash", "0"), request.get("create_time", now())))));
    }

    /**
     * Adds a system notice; user null shows it to every user. appRedirect is the page that a tap
     * on the notice opens (empty: none).
     */
    public static JSONObject addNotice(Backend backend, String user, String title, String content,
                                       String thumb, String appRedirect) throws Exception {
        JSONObject notice = new JSONObject()
                .put("id", nextId(backend))
                .put("title", title)
                .put("content", content)
                .put("thumb", thumb)
                .put("app_redirect", appRedirect)
                .put("createtime", now());
        if (user != null && !user.isEmpty()) {
            notice.put("user", user);
        }
        list(backend, "notices").add(notice);
        return notice;
    }

    /**
     * Adds an unread consultation for the user (the owner of the house); projectId 0 when it is
     * about no house.
     */
    public static JSONObject addConsultation(Backend backend, String user, String name, String phone, int sex,
                                             String content, long projectId) throws Exception {
        JSONObject consultation = new JSONObject()
                .put("id", nextId(backend))
                .put("owner", user)
                .put("name", name)
                .put("phone", phone)
                .put("sex", sex)
                .put("content", content)
                .put("project_id", String.valueOf(projectId))
                .put("create_time", now())
                .put("is_read", 0);
        list(backend, "consultations").add(consultation);
        return consultation;
    }

    /** Adds a bill of the user; createTime as yyyy-MM-dd HH:mm:ss. */
    public static JSONObject addBill(Backend backend, String user, String packageName, String cash,
                                     String isCash, String createTime) throws Exception {
        JSONObject bill = new JSONObject()
                .put("id", nextId(backend))
                .put("owner", user)
                .put("package_name", packageName)
                .put("cash", cash)
                .put("is_cash", isCash)
                .put("create_time", createTime);
        list(backend, "bills").add(bill);
        return bill;
    }

    /**
     * One page of items, newest (highest id) first: those with an id below lastid, or the newest
     * when lastid is 0. next_lastid is the id of the page's last item, or lastid when the page is
     * empty, so that asking again never starts over.
     */
    private static JSONObject page(List<JSONObject> items, long lastid, int pageSize) throws Exception {
        JSONArray lists = new JSONArray();
        long next = lastid;
        for (int i = items.size() - 1; i >= 0 && lists.length() < pageSize; i--) {
            JSONObject item = items.get(i);
            long id = item.getLong("id");
            if (lastid == 0 || id < lastid) {
                lists.put(item);
                next = id;
            }
        }
        return new JSONObject().put("lists", lists).put("pagesize", pageSize)
                .put("lastid", lastid).put("next_lastid", next);
    }

    private static JSONObject ownConsultation(Backend backend, Backend.Request request, String user) {
        String id = request.get("id", "");
        for (JSONObject consultation : list(backend, "consultations")) {
            if (consultation.optString("owner").equals(user) && String.valueOf(consultation.optLong("id")).equals(id)) {
                return consultation;
            }
        }
        return null;
    }

    /** The consultation as the app reads it, with the house it is about when that still exists. */
    private static JSONObject consultationReply(Backend backend, JSONObject consultation) throws Exception {
        JSONObject reply = new JSONObject(consultation.toString());
        reply.remove("owner");
        String projectId = consultation.getString("project_id");
        Object projects = backend.store.get("projects");
        if (projects instanceof List) {
            for (Object project : (List<?>) projects) {
                if (project instanceof JSONObject && projectId.equals(String.valueOf(((JSONObject) project).optLong("id")))) {
                    JSONObject house = new JSONObject(project.toString());
                    house.remove("owner");
                    reply.put("project", house);
                }
            }
        }
        return reply;
    }

    private static List<JSONObject> owned(List<JSONObject> items, String user) {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject item : items) {
            if (user.equals(item.optString("owner"))) {
                mine.add(item);
            }
        }
        return mine;
    }

    @SuppressWarnings("unchecked")
    static List<JSONObject> list(Backend backend, String key) {
        return (List<JSONObject>) backend.store.get(key);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Long> noticeSeen(Backend backend) {
        return (Map<String, Long>) backend.store.get("notice_seen");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, JSONObject> alipay(Backend backend) {
        return (Map<String, JSONObject>) backend.store.get("alipay");
    }

    private static long nextId(Backend backend) {
        return ((AtomicLong) backend.store.get("message_next_id")).incrementAndGet();
    }

    private static String money(double value) {
        return String.format(Locale.ENGLISH, "%.2f", value);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE).format(new Date());
    }
}
