// Stand-in for the native part of android-gif-drawable (libpl_droidsonroids_gif), which cannot load
// on the JVM: a Robolectric shadow of pl.droidsonroids.gif.GifInfoHandle that opens any GIF as a
// plain 1x1 single-frame image, without decoding it. Only the natives the capture screen's loading
// animation (GifImageView -> GifDrawable start/stop) calls.
package stubs.gif;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {

    private static long lastHandle;

    /** The native library is not loaded. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int createTempNativeFileDescriptor() {
        return 0;
    }

    @Implementation
    protected static synchronized long openNativeFileDescriptor(int fd, long offset) {
        return ++lastHandle;
    }

    @Implementation
    protected static int getWidth(long handle) {
        return 1;
    }

    @Implementation
    protected static int getHeight(long handle) {
        return 1;
    }

    @Implementation
    protected static int getNumberOfFrames(long handle) {
        return 1;
    }

    @Implementation
    protected static boolean isOpaque(long handle) {
        return true;
    }

    /** The single frame stays as it is: no next frame (-1). */
    @Implementation
    protected static long renderFrame(long handle, Bitmap frameBuffer) {
        return -1;
    }

    @Implementation
    protected static long restoreRemainder(long handle) {
        return -1;
    }

    @Implementation
    protected static void saveRemainder(long handle) {
    }

    @Implementation
    protected static void free(long handle) {
    }
}
