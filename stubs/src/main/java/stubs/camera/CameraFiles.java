// Stand-in camera storage shared by the camera stand-ins: small real media files made on the JVM.
package stubs.camera;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

final class CameraFiles {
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

    static File writeJpeg(File file, int width, int height, int seed) throws IOException {
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), jpeg(width, height, seed));
        return file;
    }
}
