// Stand-in for an Ambarella-protocol 360° camera (Twin A): JSON commands on the command socket
// (7878), bulk data on the data socket (8787), media files over HTTP (8989), as CameraSocketSession,
// SocketReader, FileSender and AmbaSdk speak them. Files live in a temporary folder that stands
// for /tmp/SD0 and start with one photo. Run: java stubs.camera.AmbaCamera [commandPort].
package stubs.camera;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Serves one command connection at a time. serve cuts the incoming bytes into JSON objects by
 * counting braces outside quoted strings, then passes each object to handle, which answers by
 * msg_id while holding the object's lock. Every command except 0x101 must carry the token that
 * 0x101 last handed out, or it is answered with rval -4; 0x701 is dropped with no answer, before
 * that check. For get file, thumbnail and put file, the bytes travel over the connection last
 * accepted on the data port, after the JSON reply on the command connection; get file and put file
 * are then followed by a completion notification. The HTTP server returns the first file anywhere
 * under the temporary root whose name matches the last segment of the request path. send waits 50
 * ms before each write, and notification waits again after its message, so messages reach the
 * client one per read.
 */
public class AmbaCamera {
    public static final String CAMERA_ROOT = "/tmp/SD0";
    /** The lens calibration this camera holds; its photos and videos carry it too. */
    public static final String CALIBRATION = "6_3040_1520_0_0_1520_1520_0_0_0_0";

    private final File root;
    private final Map<String, String> settings = new LinkedHashMap<>();
    private final Map<String, String[]> options = new LinkedHashMap<>();
    private ServerSocket commandServer;
    private ServerSocket dataServer;
    private HttpServer httpServer;
    private volatile Socket dataSocket;
    private int token;
    private int nextToken = 1;
    private String cwd = "/";
    private int photoCount;
    /** "rec" while recording to the card is possible, "msc" when the card is mounted as USB storage. */
    public volatile String storageStatus = "rec";
    private int batteryLevel = 85;
    private boolean onAdapter = false;
    private boolean cardFull;
    /** Where the client's command connection reads, for the camera's own notifications. */
    private OutputStream commandOut;

    public AmbaCamera() throws IOException {
        root = Files.createTempDirectory("amba-sd0").toFile();
        settings.put("video_quality", "sfine");
        settings.put("dt_photo_quality", "sfine");
        settings.put("dt_video_split_time", "split_5min");
        settings.put("dt_power_save", "off");
        settings.put("app_status", "idle");
        settings.put("camera_clock", "");
        options.put("video_quality", new String[]{"sfine", "fine", "normal"});
        options.put("dt_photo_quality", new String[]{"sfine", "fine", "normal"});
        options.put("dt_video_split_time", new String[]{"split_3min", "split_5min", "split_10min"});
        options.put("dt_power_save", new String[]{"off", "3mins", "5mins", "10mins"});
        // one photo and one video, taken an hour ago
        long hourAgo = System.currentTimeMillis() - 3600_000L;
        CameraFiles.write(local(CAMERA_ROOT + "/DCIM/100MEDIA/AA000001.JPG"),
                CameraFiles.jpegWithCalibration(512, 256, 0, CALIBRATION)).setLastModified(hourAgo);
        CameraFiles.write(local(CAMERA_ROOT + "/DCIM/100MEDIA/AA000001.MP4"),
                CameraFiles.mp4("3040x1520", CALIBRATION)).setLastModified(hourAgo);
        photoCount = 1;
    }

    /** The current value of a setting, as the camera keeps it. */
    public synchronized String setting(String type) {
        return settings.get(type);
    }

    /** The battery's level in percent, and whether the camera runs on its adapter (charging). */
    public synchronized void setBattery(int level, boolean adapter) {
        batteryLevel = level;
        onAdapter = adapter;
    }

    /** The card fills up: no free space is left, and the camera tells the client so. */
    public synchronized void fillCard() throws IOException {
        cardFull = true;
        if (commandOut != null) {
            notification(commandOut, "sd_full", null);
        }
    }

    /** True while a client holds a session (between start and stop session). */
    public synchronized boolean sessionOpen() {
        return token != 0;
    }

    /** Folder that stands for the camera's /tmp/SD0. */
    public File getRoot() {
        return root;
    }

    /**
     * Listens on 127.0.0.1: commandPort for commands, 8787 for data and 8989 for HTTP, the ports
     * the app uses.
     */
    public AmbaCamera start(int commandPort) throws IOException {
        return start(commandPort, 8787, 8989);
    }

    public AmbaCamera start(int commandPort, int dataPort, int httpPort) throws IOException {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        commandServer = new ServerSocket(commandPort, 4, local);
        dataServer = new ServerSocket(dataPort, 4, local);
        httpServer = HttpServer.create(new InetSocketAddress(local, httpPort), 0);
        httpServer.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            CameraFiles.send(exchange, findByName(root, path.substring(path.lastIndexOf('/') + 1)));
        });
        httpServer.start();
        thread("amba-data", () -> {
            while (!dataServer.isClosed()) {
                try {
                    dataSocket = dataServer.accept();
                } catch (IOException e) {
                    return;
                }
            }
        });
        thread("amba-command", () -> {
            while (!commandServer.isClosed()) {
                try (Socket client = commandServer.accept()) {
                    serve(client);
                } catch (IOException e) {
                    log("command connection ended: " + e);
                }
            }
        });
        log("Ambarella camera on 127.0.0.1:" + commandPort + "/" + dataPort + ", http " + httpPort + ", files " + root);
        return this;
    }

    public void stop() throws IOException {
        commandServer.close();
        dataServer.close();
        httpServer.stop(0);
        if (dataSocket != null) {
            dataSocket.close();
        }
    }

    private void serve(Socket client) throws IOException {
        InputStream in = client.getInputStream();
        OutputStream out = client.getOutputStream();
        synchronized (this) {
            commandOut = out;
        }
        StringBuilder message = new StringBuilder();
        int depth = 0;
        boolean inString = false;
        int c;
        while ((c = in.read()) != -1) {
            char ch = (char) c;
            message.append(ch);
            if (ch == '"' && (message.length() < 2 || message.charAt(message.length() - 2) != '\\')) {
                inString = !inString;
            } else if (!inString && ch == '{') {
                depth++;
            } else if (!inString && ch == '}' && --depth == 0) {
                JsonObject request = new JsonParser().parse(message.toString()).getAsJsonObject();
                message.setLength(0);
                handle(request, out);
            }
        }
    }

    private synchronized void handle(JsonObject request, OutputStream out) throws IOException {
        int msgId = request.get("msg_id").getAsInt();
        String param = request.has("param") && !request.get("param").isJsonNull() ? request.get("param").getAsString() : null;
        String type = request.has("type") && !request.get("type").isJsonNull() ? request.get("type").getAsString() : null;
        log("recv " + request);
        JsonObject reply = new JsonObject();
        reply.addProperty("rval", 0);
        reply.addProperty("msg_id", msgId);
        if (msgId == 0x701) {
            return;
        }
        if (msgId != 0x101 && (token == 0 || !request.has("token") || request.get("token").getAsInt() != token)) {
            reply.addProperty("rval", -4);
            send(out, reply);
            return;
        }
        switch (msgId) {
            case 0x101: // start session
                token = nextToken++;
                reply.addProperty("param", token);
                break;
            case 0x102: // stop session
                token = 0;
                break;
            case 0x810: // storage status
                reply.addProperty("param", storageStatus);
                break;
            case 0x105: // client info
            case 0x103:
            case 0x104:
                break;
            case 0x503: // cd
                if (param == null || !(param.equals("/") || local(param).isDirectory())) {
                    reply.addProperty("rval", -26);
                } else {
                    cwd = param.endsWith("/") ? param : param + "/";
                    reply.addProperty("pwd", cwd);
                }
                break;
            case 0x504: // pwd
                reply.addProperty("param", cwd);
                break;
            case 0x502: // ls
                reply.add("listing", listing(cwd));
                break;
            case 1: // get setting
                reply.addProperty("type", type);
                reply.addProperty("param", settings.containsKey(type) ? settings.get(type) : "");
                break;
            case 2: // set setting
                if (options.containsKey(type) && !java.util.Arrays.asList(options.get(type)).contains(param)) {
                    reply.addProperty("rval", -13);
                } else {
                    settings.put(type, param);
                }
                reply.addProperty("type", type);
                reply.addProperty("param", param);
                break;
            case 3: { // all settings
                JsonArray all = new JsonArray();
                for (Map.Entry<String, String> e : settings.entrySet()) {
                    JsonObject one = new JsonObject();
                    one.addProperty(e.getKey(), e.getValue());
                    all.add(one);
                }
                reply.add("param", all);
                break;
            }
            case 9: { // setting options
                reply.addProperty("param", param);
                JsonArray list = new JsonArray();
                for (String o : options.getOrDefault(param, new String[0])) {
                    list.add(o);
                }
                reply.add("options", list);
                break;
            }
            case 5: // space in KB
                reply.addProperty("param", String.valueOf("total".equals(type) ? 32L * 1024 * 1024 : cardFull ? 0 : root.getUsableSpace() / 1024));
                break;
            case 11: // device info
                reply.addProperty("brand", "stand-in");
                reply.addProperty("model", "Twin A");
                reply.addProperty("chip", "A12");
                reply.addProperty("fw_version", "1.0.0");
                reply.addProperty("fw_build_version", "100");
                reply.addProperty("machine_id", "TWINA0000001");
                reply.addProperty("media_folder", CAMERA_ROOT + "/DCIM/100MEDIA/");
                break;
            case 13: // battery
                reply.addProperty("type", onAdapter ? "adapter" : "battery");
                reply.addProperty("param", String.valueOf(batteryLevel));
                break;
            case 0x802: // lens calibration
                reply.addProperty("param", CALIBRATION);
                break;
            case 0x301: { // take photo
                if (cardFull) { // the protocol's no-space answer (RvalCode.NO_MORE_SPACE)
                    reply.addProperty("rval", -17);
                    break;
                }
                notification(out, "capture_start", null);
                photoCount++;
                String path = String.format(Locale.US, CAMERA_ROOT + "/DCIM/100MEDIA/AA%06d.JPG", photoCount);
                CameraFiles.write(local(path), CameraFiles.jpegWithCalibration(512, 256, photoCount, CALIBRATION));
                // the photo is named by drive letter with doubled backslashes: C:\\DCIM\\100MEDIA\\AA000002.JPG
                reply.addProperty("param", "C:" + path.substring(CAMERA_ROOT.length()).replace("/", "\\\\"));
                break;
            }
            case 0x501: // delete
                if (param == null || !local(param).delete()) {
                    reply.addProperty("rval", -26);
                }
                break;
            case 0x401: // thumbnail: bytes of the file itself go on the data socket
            case 0x505: { // get file
                File file = param == null ? null : local(param.startsWith("/") ? param : cwd + param);
                if (file == null || !file.isFile() || dataSocket == null) {
                    reply.addProperty("rval", -26);
                    break;
                }
                byte[] data = Files.readAllBytes(file.toPath());
                reply.addProperty("size", data.length);
                reply.addProperty("rem_size", 0);
                reply.addProperty("md5sum", md5(data));
                if (type != null) {
                    reply.addProperty("type", type);
                }
                send(out, reply);
                dataSocket.getOutputStream().write(data);
                dataSocket.getOutputStream().flush();
                if (msgId == 0x505) {
                    pause();
                    notification(out, "get_file_complete", param);
                }
                return;
            }
            case 0x506: { // put file: the bytes come on the data socket after this reply
                long size = request.get("size").getAsLong();
                send(out, reply);
                File target = local(CAMERA_ROOT + "/" + param);
                byte[] data = new byte[(int) size];
                InputStream din = dataSocket.getInputStream();
                int got = 0;
                int r;
                while (got < size && (r = din.read(data, got, (int) size - got)) > 0) {
                    got += r;
                }
                Files.write(target.toPath(), java.util.Arrays.copyOf(data, got));
                pause();
                notification(out, got == size ? "put_file_complete" : "put_file_fail", "{\"bytes received\":" + got + "}");
                return;
            }
            default:
                break;
        }
        send(out, reply);
    }

    private JsonArray listing(String folder) {
        JsonArray listing = new JsonArray();
        File[] files = local(folder).listFiles();
        if (files == null) {
            return listing;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        for (File f : files) {
            JsonObject entry = new JsonObject();
            entry.addProperty(f.getName() + (f.isDirectory() ? "/" : ""),
                    (f.isDirectory() ? 0 : f.length()) + " bytes|" + format.format(new Date(f.lastModified())));
            listing.add(entry);
        }
        return listing;
    }

    private void notification(OutputStream out, String type, String param) throws IOException {
        JsonObject n = new JsonObject();
        n.addProperty("msg_id", 7);
        n.addProperty("type", type);
        if (param != null) {
            n.addProperty("param", param);
        }
        send(out, n);
        pause();
    }

    private void send(OutputStream out, JsonObject json) throws IOException {
        // A camera answers across Wi-Fi some milliseconds after the command; the SDK marks the reply
        // it awaits only after its write returns, so an answer at loopback speed could come first.
        pause();
        log("send " + json);
        out.write(json.toString().getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    /** The app's reader takes one message per read, so messages are spaced out. */
    private static void pause() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private File local(String cameraPath) {
        String p = cameraPath.startsWith(CAMERA_ROOT) ? cameraPath.substring(CAMERA_ROOT.length()) : cameraPath;
        return new File(root, p);
    }

    private static File findByName(File dir, String name) {
        File[] files = dir.listFiles();
        if (files == null) {
            return null;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                File found = findByName(f, name);
                if (found != null) {
                    return found;
                }
            } else if (f.getName().equals(name)) {
                return f;
            }
        }
        return null;
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static void thread(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private static void log(String msg) {
        System.out.println("[AmbaCamera] " + msg);
    }

    public static void main(String[] args) throws Exception {
        new AmbaCamera().start(args.length > 0 ? Integer.parseInt(args[0]) : 7878);
        Thread.currentThread().join();
    }
}
