package stubs.backend;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

/**
 * Part of the backend stand-in: the app's update descriptor. The app (DetuAppUpdate) reads
 * setting_app_update_root + "baixiniu/android.xml" ("version.xml" in debug builds), served from
 * the backend's /files/ directory. The current release is kept in the store under "app_release";
 * at start it is the installed version (-Dbackend.appVersion, "1.0" by default) without a package.
 * The admin action admin/app_release (multipart: file "apk", fields version, notes, notes_en, must)
 * publishes a new release: the package goes to /files/app/android/baixiniu/ and the descriptor is
 * rewritten with its MD5 and download address.
 */
class UpdateEndpoints {

    static final String DIR = "app/android/baixiniu/";

    static void register(Backend backend) {
        String version = System.getProperty("backend.appVersion", "1.0");
        String base = "http://127.0.0.1:" + Integer.getInteger("backend.port", Backend.DEFAULT_PORT);
        try {
            publish(backend, version, "版本 " + version, "Version " + version, false, null, base);
        } catch (Exception e) {
            Backend.log("app release: " + e);
        }
        backend.register("admin/app_release", request -> {
            String newVersion = request.get("version");
            if (newVersion == null || newVersion.isEmpty()) {
                return Backend.fail(Backend.CODE_FAIL, "version is required");
            }
            String host = request.headers.getOrDefault("host", "127.0.0.1:" + Backend.DEFAULT_PORT);
            JSONObject release = publish(backend, newVersion, request.get("notes", "版本 " + newVersion),
                    request.get("notes_en", "Version " + newVersion),
                    "1".equals(request.get("must")), request.files.get("apk"), "http://" + host);
            return Backend.ok(release);
        });
    }

    /** Stores the release and writes its descriptor; apk may be null (no package to download). */
    static JSONObject publish(Backend backend, String version, String notes, String notesEn, boolean must,
                              File apk, String base) throws Exception {
        File dir = new File(backend.fileDir, DIR);
        dir.mkdirs();
        String apkName = "baixiniu-" + version + ".apk";
        // The descriptor's elements must not be empty; a release without a package carries the MD5 of
        // no bytes.
        String md5 = md5(new byte[0]);
        if (apk != null) {
            File target = new File(dir, apkName);
            Files.copy(apk.toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            md5 = md5(Files.readAllBytes(target.toPath()));
        }
        String url = base + "/files/" + DIR + apkName;
        String xml = "<dict>"
                + "<key>" + escape(version) + "</key>"
                + "<string>" + escape(notes) + "</string>"
                + "<string-en>" + escape(notesEn) + "</string-en>"
                + "<md5>" + md5 + "</md5>"
                + "<must>" + (must ? 1 : 0) + "</must>"
                + "<url>" + escape(url) + "</url>"
                + "</dict>";
        write(new File(dir, "android.xml"), xml);
        write(new File(dir, "version.xml"), xml);
        JSONObject release = new JSONObject().put("version", version).put("notes", notes).put("notes_en", notesEn)
                .put("md5", md5).put("must", must ? 1 : 0).put("url", url);
        backend.store.put("app_release", release);
        Backend.log("app release " + version + (apk != null ? " " + url : ""));
        return release;
    }

    private static void write(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(byte[] bytes) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
