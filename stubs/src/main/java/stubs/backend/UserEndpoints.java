package stubs.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Part of the backend stand-in: accounts (area "user").
 * <ul>
 * <li>auth/get_signup_sms_code, auth/signup: register with mobile, SMS code and password; the
 * new user is logged in (the reply is the user, as auth/login gives it).</li>
 * <li>auth/login (username = mobile, password).</li>
 * <li>auth/get_find_password_code, auth/find_password: reset a forgotten password with an SMS code.</li>
 * <li>account/get_info, account/set_info (name, sex, lat, lng, headphoto, address, company,
 * agency_id, provinceid, cityid, districtid), account/reset_password_by_old_password
 * (password, new_password), account/get_change_mobile_code, account/change_mobile
 * (mobile, code), account/get_unread_count (unread notices and consultations of
 * MessageEndpoints' store).</li>
 * <li>admin/user_create (mobile, password, name, usertype): adds a user without a code, for runs
 * and tests.</li>
 * </ul>
 * SMS codes are not sent: each is printed with {@link Backend#log} ("[backend] SMS ...") and is
 * good for 10 minutes, once. A user's session token is its "usercode": it is given at sign-up,
 * stays the same across logins (the other parts of the stand-in key their data by it) and is sent
 * back by the app as the "usercode" parameter; a request without a known token gets code -200.
 * Store keys: "users" (mobile to user JSON in the form BxnUser reads, plus "password_hash"),
 * "sessions" (token to mobile), "sms_codes" (purpose:mobile to code and expiry), "user_next_id".
 * The web pages that BxnConst names (service, coupon, help, brokerage rule) are written under
 * /files/web/.
 */
class UserEndpoints {

    static final int CODE_TOKEN_INVALID = -200;
    static final long CODE_LIFETIME_MS = 10 * 60 * 1000L;
    static final int MIN_PASSWORD_LENGTH = 6;
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(Backend backend) {
        backend.store.put("users", new ConcurrentHashMap<String, JSONObject>());
        backend.store.put("sessions", new ConcurrentHashMap<String, String>());
        backend.store.put("sms_codes", new ConcurrentHashMap<String, long[]>());
        backend.store.put("user_next_id", new AtomicLong(10000));
        writeWebPages(backend);

        // ---- sign-up ----
        backend.register("auth/get_signup_sms_code", request -> {
            String mobile = request.get("mobile", "");
            if (!validMobile(mobile)) {
                return Backend.fail(Backend.CODE_FAIL, "手机号格式不正确");
            }
            if (users(backend).containsKey(mobile)) {
                return Backend.fail(Backend.CODE_FAIL, "该手机号已注册");
            }
            return Backend.ok(codeReply(sendCode(backend, "signup", mobile)));
        });
        backend.register("auth/signup", request -> {
            String mobile = request.get("mobile", "");
            String password = request.get("password", "");
            if (users(backend).containsKey(mobile)) {
                return Backend.fail(Backend.CODE_FAIL, "该手机号已注册");
            }
            if (!checkCode(backend, "signup", mobile, request.get("code", ""))) {
                return Backend.fail(Backend.CODE_FAIL, "验证码错误");
            }
            if (password.length() < MIN_PASSWORD_LENGTH) {
                return Backend.fail(Backend.CODE_FAIL, "密码不能少于6位");
            }
            JSONObject user = createUser(backend, mobile, password, "", 0);
            return Backend.ok(new JSONArray().put(reply(user)));
        });

        // ---- login ----
        backend.register("auth/login", request -> {
            String mobile = request.get("username", "");
            String password = request.get("password", "");
            if (mobile.isEmpty() || password.isEmpty()) {
                return Backend.fail(Backend.CODE_FAIL, "请输入手机号和密码");
            }
            JSONObject user = users(backend).get(mobile);
            if (user == null || !hash(password).equals(user.getString("password_hash"))) {
                return Backend.fail(Backend.CODE_FAIL, "手机号或密码错误");
            }
            return Backend.ok(new JSONArray().put(reply(user)));
        });

        // ---- forgotten password ----
        backend.register("auth/get_find_password_code", request -> {
            String mobile = request.get("mobile", "");
            if (!users(backend).containsKey(mobile)) {
                return Backend.fail(Backend.CODE_FAIL, "该手机号未注册");
            }
            return Backend.ok(codeReply(sendCode(backend, "find_password", mobile)));
        });
        backend.register("auth/find_password", request -> {
            String mobile = request.get("mobile", "");
            String password = request.get("password", "");
            JSONObject user = users(backend).get(mobile);
            if (user == null) {
                return Backend.fail(Backend.CODE_FAIL, "该手机号未注册");
            }
            if (!checkCode(backend, "find_password", mobile, request.get("code", ""))) {
                return Backend.fail(Backend.CODE_FAIL, "验证码错误");
            }
            if (password.length() < MIN_PASSWORD_LENGTH) {
                return Backend.fail(Backend.CODE_FAIL, "密码不能少于6位");
            }
            user.put("password_hash", hash(password));
            return Backend.ok(null);
        });

        // ---- the logged-in user ----
        backend.register("account/get_info", request -> {
            JSONObject user = userOf(backend, request);
            return user == null ? tokenInvalid() : Backend.ok(new JSONArray().put(reply(user)));
        });
        backend.register("account/set_info", request -> {
            JSONObject user = userOf(backend, request);
            if (user == null) {
                return tokenInvalid();
            }
            String name = request.get("name", "").trim();
            if (name.isEmpty()) {
                return Backend.fail(Backend.CODE_FAIL, "姓名不能为空");
            }
            user.put("name", name)
                    .put("sex", Integer.parseInt(request.get("sex", String.valueOf(user.optInt("sex")))))
                    .put("lat", request.get("lat", user.optString("lat")))
                    .put("lng", request.get("lng", user.optString("lng")))
                    .put("headphoto", request.get("headphoto", user.optString("headphoto")));
            if (request.get("company") != null) {
                user.put("company", request.get("company"));
            }
            if (request.get("agency_id") != null) {
                user.put("agency_id", Integer.parseInt(request.get("agency_id")));
            }
            user.put("shop", new JSONObject()
                    .put("address", request.get("address", ""))
                    .put("provinceid", Long.parseLong(request.get("provinceid", "0")))
                    .put("cityid", Long.parseLong(request.get("cityid", "0")))
                    .put("districtid", Long.parseLong(request.get("districtid", "0"))));
            return Backend.ok(null);
        });
        backend.register("account/reset_password_by_old_password", request -> {
            JSONObject user = userOf(backend, request);
            if (user == null) {
                return tokenInvalid();
            }
            if (!hash(request.get("password", "")).equals(user.getString("password_hash"))) {
                return Backend.fail(Backend.CODE_FAIL, "原密码错误");
            }
            String newPassword = request.get("new_password", "");
            if (newPassword.length() < MIN_PASSWORD_LENGTH) {
                return Backend.fail(Backend.CODE_FAIL, "密码不能少于6位");
            }
            user.put("password_hash", hash(newPassword));
            return Backend.ok(null);
        });
        backend.register("account/get_change_mobile_code", request -> {
            if (userOf(backend, request) == null) {
                return tokenInvalid();
            }
            String mobile = request.get("mobile", "");
            if (!validMobile(mobile)) {
                return Backend.fail(Backend.CODE_FAIL, "手机号格式不正确");
            }
            if (users(backend).containsKey(mobile)) {
                return Backend.fail(Backend.CODE_FAIL, "该手机号已被使用");
            }
            return Backend.ok(codeReply(sendCode(backend, "change_mobile", mobile)));
        });
        backend.register("account/change_mobile", request -> {
            JSONObject user = userOf(backend, request);
            if (user == null) {
                return tokenInvalid();
            }
            String mobile = request.get("mobile", "");
            if (users(backend).containsKey(mobile)) {
                return Backend.fail(Backend.CODE_FAIL, "该手机号已被使用");
            }
            if (!checkCode(backend, "change_mobile", mobile, request.get("code", ""))) {
                return Backend.fail(Backend.CODE_FAIL, "验证码错误");
            }
            users(backend).remove(user.getString("mobile"));
            user.put("mobile", mobile);
            users(backend).put(mobile, user);
            sessions(backend).put(user.getString("usercode"), mobile);
            return Backend.ok(null);
        });
        backend.register("account/get_unread_count", request -> {
            String token = request.get("usercode");
            if (userOf(backend, request) == null) {
                return tokenInvalid();
            }
            return Backend.ok(new JSONArray().put(new JSONObject()
                    .put("message_count", unreadNotices(backend, token))
                    .put("consultation_count", unreadConsultations(backend, token))));
        });

        // ---- for runs and tests ----
        backend.register("admin/user_create", request -> {
            String mobile = request.get("mobile", "");
            if (!validMobile(mobile) || users(backend).containsKey(mobile)) {
                return Backend.fail(Backend.CODE_FAIL, "手机号无效或已注册");
            }
            JSONObject user = createUser(backend, mobile, request.get("password", ""), request.get("name", ""),
                    Integer.parseInt(request.get("usertype", "0")));
            return Backend.ok(new JSONArray().put(reply(user)));
        });
    }

    /** Adds a user (sign-up, or directly for runs and tests) and returns it. */
    static JSONObject createUser(Backend backend, String mobile, String password, String name, int usertype) throws Exception {
        long id = ((AtomicLong) backend.store.get("user_next_id")).incrementAndGet();
        String token = UUID.randomUUID().toString().replace("-", "");
        JSONObject user = new JSONObject()
                .put("userid", String.valueOf(id))
                .put("name", name)
                .put("mobile", mobile)
                .put("headphoto", "")
                .put("usercode", token)
                .put("lng", "0")
                .put("lat", "0")
                .put("sex", 1)
                .put("usertype", usertype)
                .put("agency_id", 0)
                .put("company", "")
                .put("shop", new JSONObject().put("address", "").put("provinceid", 0).put("cityid", 0).put("districtid", 0))
                .put("password_hash", hash(password));
        users(backend).put(mobile, user);
        sessions(backend).put(token, mobile);
        Backend.log("user " + mobile + " created (id " + id + ")");
        return user;
    }

    /** The user whose token the request carries, or null. */
    static JSONObject userOf(Backend backend, Backend.Request request) {
        String token = request.get("usercode");
        if (token == null || token.isEmpty()) {
            return null;
        }
        String mobile = sessions(backend).get(token);
        return mobile == null ? null : users(backend).get(mobile);
    }

    /** The token of a signed-in user's request (the key the other areas keep his data by), or null. */
    static String tokenOf(Backend backend, Backend.Request request) {
        return userOf(backend, request) == null ? null : request.get("usercode");
    }

    private static JSONObject tokenInvalid() throws Exception {
        return Backend.fail(CODE_TOKEN_INVALID, "登录已失效，请重新登录");
    }

    /** The user as the app reads it: without the password hash. */
    private static JSONObject reply(JSONObject user) throws Exception {
        JSONObject copy = new JSONObject(user.toString());
        copy.remove("password_hash");
        return copy;
    }

    private static boolean validMobile(String mobile) {
        return mobile.matches("^1[3-9]\\d{9}$");
    }

    /** Makes a 6-digit code for purpose:mobile and prints it (the real server would text it). */
    private static String sendCode(Backend backend, String purpose, String mobile) {
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        codes(backend).put(purpose + ":" + mobile, new long[]{Long.parseLong(code), System.currentTimeMillis() + CODE_LIFETIME_MS});
        Backend.log("SMS " + purpose + " code for " + mobile + ": " + code);
        return code;
    }

    /** True when the code is the one sent for purpose:mobile and still valid; it is used up. */
    private static boolean checkCode(Backend backend, String purpose, String mobile, String code) {
        long[] sent = codes(backend).get(purpose + ":" + mobile);
        if (sent == null || !code.matches("\\d{6}") || System.currentTimeMillis() > sent[1]
                || Long.parseLong(code) != sent[0]) {
            return false;
        }
        codes(backend).remove(purpose + ":" + mobile);
        return true;
    }

    /**
     * The reply to a code request: the app shows the code only in its test build (App.DEBUG), as
     * the real test server did.
     */
    private static JSONArray codeReply(String code) throws Exception {
        return new JSONArray().put(new JSONObject().put("code", code));
    }

    @SuppressWarnings("unchecked")
    private static int unreadNotices(Backend backend, String token) {
        Object notices = backend.store.get("notices");
        Object seen = backend.store.get("notice_seen");
        if (!(notices instanceof List) || !(seen instanceof Map)) {
            return 0;
        }
        Long last = ((Map<String, Long>) seen).get(token);
        int count = 0;
        for (JSONObject notice : (List<JSONObject>) notices) {
            String user = notice.optString("user", "");
            if ((user.isEmpty() || user.equals(token)) && (last == null || notice.optLong("id") > last)) {
                count++;
            }
        }
        return count;
    }

    @SuppressWarnings("unchecked")
    private static int unreadConsultations(Backend backend, String token) {
        Object consultations = backend.store.get("consultations");
        if (!(consultations instanceof List)) {
            return 0;
        }
        int count = 0;
        for (JSONObject consultation : (List<JSONObject>) consultations) {
            if (token.equals(consultation.optString("owner")) && consultation.optInt("is_read") != 1) {
                count++;
            }
        }
        return count;
    }

    private static void writeWebPages(Backend backend) {
        String[][] pages = {{"service", "我的服务"}, {"coupon", "优惠券"}, {"help", "帮助中心"}, {"brokerage_rule", "规则说明"}, {"agreement", "用户协议"}};
        File dir = new File(backend.fileDir, "web");
        dir.mkdirs();
        for (String[] page : pages) {
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page[1] + "</title></head>"
                    + "<body><h3>" + page[1] + "</h3><p>" + page[1] + "(后端替身页面)</p></body></html>";
            try {
                Files.write(new File(dir, page[0] + ".html").toPath(), html.getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                Backend.log("cannot write " + page[0] + ".html: " + e);
            }
        }
    }

    private static String hash(String password) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
        StringBuilder builder = new StringBuilder();
        for (byte b : digest) {
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, JSONObject> users(Backend backend) {
        return (Map<String, JSONObject>) backend.store.get("users");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> sessions(Backend backend) {
        return (Map<String, String>) backend.store.get("sessions");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, long[]> codes(Backend backend) {
        return (Map<String, long[]>) backend.store.get("sms_codes");
    }
}
