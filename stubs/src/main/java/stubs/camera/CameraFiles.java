// Stand-in camera storage shared by the camera stand-ins: small real media files made on the JVM,
// and the HTTP answer that serves them.
package stubs.camera;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

public final class CameraFiles {
    private CameraFiles() {
    }

    /** A 2:1 JPEG (an equirectangular-shaped picture) with a colour band that depends on seed. */
    static byte[] jpeg(int width, int height, int seed) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(40, 90, 160));
        g.fillRect(0, 0, width, height / 2);
        g.setColor(new Color(90, 140, 60));
        g.fillRect(0, height / 2, width, height - height / 2);
        g.setColor(Color.getHSBColor((seed % 12) / 12f, 0.8f, 0.9f));
        g.fillRect((seed * 37) % width, height / 3, width / 8, height / 3);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** The jpeg with an Exif segment whose LensModel holds the lens calibration, as the camera writes it. */
    public static byte[] jpegWithCalibration(int width, int height, int seed, String calibration) throws IOException {
        byte[] jpeg = jpeg(width, height, seed);
        byte[] text = (calibration + "\0").getBytes(StandardCharsets.US_ASCII);
        ByteBuffer tiff = ByteBuffer.allocate(44 + text.length); // big-endian, as "MM" says
        tiff.put("MM".getBytes(StandardCharsets.US_ASCII)).putShort((short) 42).putInt(8);
        tiff.putShort((short) 1).putShort((short) 0x8769).putShort((short) 4).putInt(1).putInt(26).putInt(0); // IFD0 -> Exif IFD
        tiff.putShort((short) 1).putShort((short) 0xA434).putShort((short) 2).putInt(text.length).putInt(44).putInt(0); // LensModel
        tiff.put(text);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(jpeg, 0, 2); // SOI
        out.write(0xFF);
        out.write(0xE1);
        int length = 2 + 6 + tiff.capacity();
        out.write(length >> 8);
        out.write(length & 0xFF);
        out.write("Exif\0\0".getBytes(StandardCharsets.US_ASCII));
        out.write(tiff.array());
        out.write(jpeg, 2, jpeg.length - 2);
        return out.toByteArray();
    }

    /**
     * A small MP4: one video track (handler "vide", one chunk in mdat) and the camera's texts in
     * moov/udta ("fmt " and "inf "). Its frames are filler bytes: no decoder is at hand here.
     */
    static byte[] mp4(String format, String info) throws IOException {
        byte[] ftyp = box("ftyp", concat("isom".getBytes(StandardCharsets.US_ASCII), new byte[]{0, 0, 2, 0},
                "isommp41".getBytes(StandardCharsets.US_ASCII)));
        byte[] frames = new byte[4096];
        java.util.Arrays.fill(frames, (byte) 0x5A);
        byte[] hdlr = box("hdlr", concat(new byte[8], "vide".getBytes(StandardCharsets.US_ASCII), new byte[13]));
        byte[] udta = box("udta", concat(box("fmt ", format.getBytes(StandardCharsets.US_ASCII)),
                box("inf ", info.getBytes(StandardCharsets.US_ASCII))));
        // the chunk offset depends on the size of moov, which does not depend on the offset's value
        for (int offset = 0; ; ) {
            byte[] stco = box("stco", ByteBuffer.allocate(12).putInt(0).putInt(1).putInt(offset).array());
            byte[] trak = box("trak", box("mdia", concat(hdlr, box("minf", box("stbl", stco)))));
            byte[] moov = box("moov", concat(trak, udta));
            int mdatStart = ftyp.length + moov.length + 8;
            if (offset == mdatStart) {
                return concat(ftyp, moov, box("mdat", frames));
            }
            offset = mdatStart;
        }
    }

    /** Answers an HTTP request with the file's bytes, or 404 when it is no file. */
    public static void send(HttpExchange exchange, File file) throws IOException {
        if (file == null || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, file.length());
            try (OutputStream out = exchange.getResponseBody()) {
                java.nio.file.Files.copy(file.toPath(), out);
            }
        }
        exchange.close();
    }

    public static File write(File file, byte[] data) throws IOException {
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), data);
        return file;
    }

    private static byte[] box(String type, byte[] payload) {
        return ByteBuffer.allocate(8 + payload.length).putInt(8 + payload.length)
                .put(type.getBytes(StandardCharsets.US_ASCII)).put(payload).array();
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    static File writeJpeg(File file, int width, int height, int seed) throws IOException {
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), jpeg(width, height, seed));
        return file;
    }
}
