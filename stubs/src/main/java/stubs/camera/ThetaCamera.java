// Stand-in for a RICOH Theta camera over HTTP (Open Spherical Camera API, as ThetaAPiV1 and
// ThetaApiV2 call it): /osc/info, /osc/state, /osc/commands/execute (sessions, options, take
// picture, live preview as an MJPEG stream), /osc/commands/status, and the files themselves.
// A raw socket server, so the live preview can stream to the app's hand-written HTTP/1.0 request.
// Run: java stubs.camera.ThetaCamera [port]. The app reaches it when the setting
// setting_theta_address is "127.0.0.1:<port>" (the live preview always goes to port 80).
package stubs.camera;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

/**
 * Runs one accept thread that hands each connection to its own daemon worker, which reads one
 * request, routes it by path to the info, state, command status or execute answers or to a file
 * under the temp root, and closes the connection. Session id, photo count, last file URI and
 * options are shared by all connections. A picture must be taken before status or state name a
 * file.
 */
public class ThetaCamera {
    private final File root;
    private ServerSocket server;
    private String sessionId;
    private int sessionCount;
    private int photoCount;
    private String lastFileUri;
    private final JsonObject options = new JsonObject();

    public ThetaCamera() throws IOException {
        root = Files.createTempDirectory("theta").toFile();
    }

    /** True while a client holds an open session. */
    public synchronized boolean sessionOpen() {
        return sessionId != null;
    }

    /** The value of an option that camera.setOptions set, or null. */
    public synchronized String option(String name) {
        return options.has(name) ? options.get(name).getAsString() : null;
    }

    public File getRoot() {
        return root;
    }

    public ThetaCamera start(int port) throws IOException {
        server = new ServerSocket(port, 8, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket client = server.accept();
                    Thread worker = new Thread(() -> serve(client), "theta-client");
                    worker.setDaemon(true);
                    worker.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "theta-accept");
        t.setDaemon(true);
        t.start();
        System.out.println("[ThetaCamera] on 127.0.0.1:" + port + ", files " + root);
        return this;
    }

    public void stop() throws IOException {
        server.close();
    }

    private void serve(Socket client) {
        try (Socket s = client) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String requestLine = readLine(in);
            if (requestLine == null) {
                return;
            }
            int length = 0;
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                if (line.toLowerCase(Locale.US).startsWith("content-length:")) {
                    length = Integer.parseInt(line.substring(15).trim());
                }
            }
            byte[] body = new byte[length];
            int got = 0;
            while (got < length) {
                int r = in.read(body, got, length - got);
                if (r < 0) break;
                got += r;
            }
            String[] parts = requestLine.split(" ");
            String path = parts[1];
            String text = new String(body, StandardCharsets.UTF_8);
            System.out.println("[ThetaCamera] " + requestLine + " " + text);
            if (path.equals("/osc/info")) {
                json(out, info());
            } else if (path.equals("/osc/state")) {
                JsonObject state = new JsonObject();
                state.addProperty("sessionId", sessionId);
                // The battery level is fixed at 0.8, where the camera reports its actual charge.
                state.addProperty("batteryLevel", 0.8);
                state.addProperty("_latestFileUri", lastFileUri);
                JsonObject reply = new JsonObject();
                reply.addProperty("fingerprint", "FIG_" + photoCount);
                reply.add("state", state);
                json(out, reply);
            } else if (path.equals("/osc/commands/status")) {
                // Any status request is answered as a finished takePicture with the latest file,
                // whatever command id it asks about, unlike the camera, which reports the command
                // with that id.
                json(out, done("camera.takePicture", "fileUri", lastFileUri));
            } else if (path.equals("/osc/commands/execute")) {
                if (execute(new JsonParser().parse(text).getAsJsonObject(), out)) {
                    livePreview(out); // outside the lock: it streams until the client goes away
                }
            } else {
                String uri = path.substring(1);
                int q = uri.indexOf('?');
                File file = new File(root, q < 0 ? uri : uri.substring(0, q));
                if (file.isFile()) {
                    byte[] data = Files.readAllBytes(file.toPath());
                    // Every file is sent as image/jpeg, whatever its name.
                    head(out, 200, "image/jpeg", data.length);
                    out.write(data);
                } else {
                    head(out, 404, "text/plain", 0);
                }
            }
            out.flush();
        } catch (IOException | RuntimeException e) {
            System.out.println("[ThetaCamera] connection ended: " + e);
        }
    }

    /** Answers one command; true when the reply is the live preview stream, which the caller sends. */
    private synchronized boolean execute(JsonObject command, OutputStream out) throws IOException {
        String name = command.get("name").getAsString();
        JsonObject parameters = command.has("parameters") ? command.getAsJsonObject("parameters") : new JsonObject();
        switch (name) {
            case "camera.startSession":
                sessionId = "SID_" + String.format(Locale.US, "%04d", ++sessionCount);
                JsonObject results = new JsonObject();
                results.addProperty("sessionId", sessionId);
                results.addProperty("timeout", 180);
                json(out, done(name, results));
                return false;
            case "camera.updateSession":
            case "camera.closeSession":
            case "camera._getLivePreview":
                if (sessionId == null || !parameters.has("sessionId")
                        || !sessionId.equals(parameters.get("sessionId").getAsString())) {
                    json(out, error(name, "invalidSessionId", "session is not open"));
                    return false;
                }
                if (name.equals("camera.closeSession")) {
                    sessionId = null;
                }
                break;
            default:
                break;
        }
        switch (name) {
            // The picture is written at once and no sessionId is checked, unlike the camera, whose
            // API level 1 takePicture needs the open session's id.
            case "camera.takePicture": {
                photoCount++;
                lastFileUri = String.format(Locale.US, "100RICOH/R%07d.JPG", photoCount);
                CameraFiles.writeJpeg(new File(root, lastFileUri), 1024, 512, photoCount);
                JsonObject reply = new JsonObject();
                reply.addProperty("name", name);
                reply.addProperty("state", "inProgress");
                reply.addProperty("id", String.valueOf(photoCount));
                json(out, reply);
                return false;
            }
            case "camera._getLivePreview":
            case "camera.getLivePreview":
                return true;
            case "camera.setOptions":
                for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : parameters.getAsJsonObject("options").entrySet()) {
                    options.add(e.getKey(), e.getValue());
                }
                json(out, done(name, new JsonObject()));
                return false;
            default:
                json(out, done(name, new JsonObject()));
                return false;
        }
    }

    /** multipart/x-mixed-replace JPEG frames until the client goes away. */
    private void livePreview(OutputStream out) throws IOException {
        String boundary = "---osclivepreview---";
        out.write(("HTTP/1.0 200 OK\r\nContent-Type: multipart/x-mixed-replace; boundary=\"" + boundary
                + "\"\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        // Frames are made until a write fails or the thread is interrupted, about ten a second.
        for (int frame = 0; ; frame++) {
            byte[] jpeg = CameraFiles.jpeg(320, 160, frame);
            out.write(("--" + boundary + "\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length
                    + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(jpeg);
            out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private JsonObject info() {
        JsonObject info = new JsonObject();
        info.addProperty("manufacturer", "RICOH");
        info.addProperty("model", "RICOH THETA S");
        info.addProperty("serialNumber", "00012345");
        info.addProperty("firmwareVersion", "01.82");
        com.google.gson.JsonArray api = new com.google.gson.JsonArray();
        api.add("/osc/info");
        api.add("/osc/state");
        api.add("/osc/commands/execute");
        api.add("/osc/commands/status");
        info.add("api", api);
        info.addProperty("apiLevel", 1);
        return info;
    }

    private static JsonObject done(String name, String key, String value) {
        JsonObject results = new JsonObject();
        results.addProperty(key, value);
        return done(name, results);
    }

    private static JsonObject done(String name, JsonObject results) {
        JsonObject reply = new JsonObject();
        reply.addProperty("name", name);
        reply.addProperty("state", "done");
        reply.add("results", results);
        return reply;
    }

    private static JsonObject error(String name, String code, String message) {
        JsonObject err = new JsonObject();
        err.addProperty("code", code);
        err.addProperty("message", message);
        JsonObject reply = new JsonObject();
        reply.addProperty("name", name);
        reply.addProperty("state", "error");
        reply.add("error", err);
        return reply;
    }

    private static void json(OutputStream out, JsonObject json) throws IOException {
        byte[] data = json.toString().getBytes(StandardCharsets.UTF_8);
        head(out, 200, "application/json;charset=utf-8", data.length);
        out.write(data);
    }

    private static void head(OutputStream out, int code, String type, int length) throws IOException {
        out.write(("HTTP/1.0 " + code + (code == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        return c == -1 && line.size() == 0 ? null : line.toString("UTF-8");
    }

    public static void main(String[] args) throws Exception {
        new ThetaCamera().start(args.length > 0 ? Integer.parseInt(args[0]) : 8790);
        Thread.currentThread().join();
    }
}
