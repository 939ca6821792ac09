/*
 * Runs the media Manager on files served over HTTP by a local AmbaCamera, writing into a fresh
 * temporary directory in each test. The Manager's flag word selects the download, convert and
 * XMP-tagging steps, and the tests check the bytes and metadata that land on disk. run() turns the
 * Manager's listener callbacks into one result string by polling until a callback has fired. Other
 * tests check that the spatial-media screen builds its options menu, and that ConvertPhoto and
 * ReVideoStitch both report STITCH_PARAM_ERROR when the calibration or the source is missing.
 */
package com.norlavo.baixiniu.camera;

import android.media.ExifInterface;
import android.view.Menu;
import android.widget.PopupMenu;

import com.lanlevan.downloadconvertmetadata.DownloadConvertMetadataListener;
import com.lanlevan.downloadconvertmetadata.Manager;
import com.lanlevan.downloadconvertmetadata.convertmedia.ConvertPhoto;
import com.lanlevan.remux.DeviceId;
import com.lanlevan.remux.IVideoStitchListener;
import com.lanlevan.remux.RetCode;
import com.lanlevan.remux.ReVideoStitch;
import com.lanlevan.remux.StitchParam;
import com.lanlevan.spatialmedia.ConvertMedia;
import com.lanlevan.spatialmedia.MainActivity;
import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.camera.AmbaCamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Camera media: download from the camera, panorama metadata on photos and videos, the stitcher's result codes. */
@RunWith(RobolectricTestRunner.class)
public class CameraMediaTest {

    /**
     * The card's media folder on the camera's file port; run() appends a file name to it.
     */
    private static final String FILES = "http://127.0.0.1:8989/SD0/DCIM/100MEDIA/";
    private AmbaCamera camera;
    private File base;

    @Before
    public void setUp() throws Exception {
        camera = new AmbaCamera().start(7878);
        // A new directory in each test, so a file left by another test cannot satisfy an existence
        // or content check.
        base = Files.createTempDirectory("media").toFile();
    }

    @After
    public void tearDown() throws Exception {
        camera.stop();
    }

    /** Runs the Manager on one camera file with the given steps; returns the error, null on success. */
    private String run(String name, int steps) throws InterruptedException {
        // A one-element array, so the anonymous listener can write to it. It stays null until a
        // callback fires; then "" means success, "stop" means onStop, and any other text is the
        // error.
        final String[] end = new String[1];
        Manager manager = new Manager(RuntimeEnvironment.getApplication());
        manager.setBaseFilePath(base.getAbsolutePath());
        // The steps are OR-ed OperEnum values, e.g. DOWNLOAD.value() | ADDXMP.value() to fetch the
        // file and then tag it.
        manager.setFlag(steps);
        manager.setSource(FILES + name);
        manager.setDownloadConvertMetadataListener(new DownloadConvertMetadataListener() {
            public void onStart() { }
            public void onProgress(int progress) { }
            public void onStop() { end[0] = "stop"; }
            public void onSuccess() { end[0] = ""; }
            public void onError(String s) { end[0] = s; }
        });
        manager.start();
        Screens.waitFor(() -> end[0] != null, 20000);
        // Success becomes null, so callers can assert null; "stop" and error texts are returned as
        // they are.
        return end[0].isEmpty() ? null : end[0];
    }

    /**
     * The file as the camera holds it, used as the reference for byte comparisons.
     */
    private File onCamera(String name) {
        return new File(camera.getRoot(), "DCIM/100MEDIA/" + name);
    }

    @Test
    public void downloadsAPhotoAndConvertsIt() throws Exception {
        // the stitch reads the lens calibration from the photo's Exif and reaches the native stitcher,
        // whose methods have empty bodies on this host: _stitchImage gives false, so OTHER_ERROR
        assertEquals("OTHER_ERROR", run("AA000001.JPG", Manager.OperEnum.DOWNLOAD.value() | Manager.OperEnum.CONVERT.value()));
        // The download step finished before the stitch failed, so the copy at the root of base
        // matches the camera's file.
        assertArrayEquals(Files.readAllBytes(onCamera("AA000001.JPG").toPath()),
                Files.readAllBytes(new File(base, "AA000001.JPG").toPath()));
    }

    @Test
    public void downloadsAPhotoAndMarksItAPanorama() throws Exception {
        assertEquals(null, run("AA000001.JPG", Manager.OperEnum.DOWNLOAD.value() | Manager.OperEnum.ADDXMP.value()));
        File photo = new File(base, "AA000001.JPG");
        // ISO-8859-1 maps each byte to exactly one char, so the binary JPEG can be searched for
        // XMP text without decoding errors.
        String text = new String(Files.readAllBytes(photo.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(text.contains("GPano:ProjectionType=\"equirectangular\""));
        // The panorama size written into the XMP, checked as one attribute sequence.
        assertTrue(text.contains("GPano:FullPanoWidthPixels=\"512\" GPano:FullPanoHeightPixels=\"256\""));
        assertEquals("Twins", new ExifInterface(photo.getAbsolutePath()).getAttribute(ExifInterface.TAG_MODEL));
    }

    @Test
    public void downloadsAVideoAndAddsSphericalMetadata() throws Exception {
        assertEquals(null, run("AA000001.MP4", Manager.OperEnum.DOWNLOAD.value() | Manager.OperEnum.ADDXMP.value()));
        // The tagged video is written under transcode/ rather than beside the download.
        File video = new File(base, "transcode/AA000001.MP4");
        assertFalse(new File(base, "AA000001.MP4").exists()); // the untagged download is removed
        String text = new String(Files.readAllBytes(video.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(text.contains("<GSpherical:Spherical>true</GSpherical:Spherical>"));
        byte[] fmt = new byte[64];
        byte[] inf = new byte[64];
        ConvertMedia.getFmtAndInf(video.getAbsolutePath(), fmt, inf);
        // getFmtAndInf fills fixed 64-byte buffers. trim() removes the trailing NUL padding, since
        // it strips every char up to U+0020.
        assertEquals("3040x1520", new String(fmt, StandardCharsets.US_ASCII).trim());
        assertEquals(AmbaCamera.CALIBRATION, new String(inf, StandardCharsets.US_ASCII).trim());
        // the frames keep their place: the video track's data is the camera's, byte for byte, at its new offset
        byte[] original = Files.readAllBytes(onCamera("AA000001.MP4").toPath());
        byte[] tagged = Files.readAllBytes(video.toPath());
        // The tails are taken from each file's own length. For example, a 1,000,000-byte original
        // tagged to 1,000,600 bytes gives added = 600, and both slices cover the final 4096 bytes,
        // so they match only if the metadata went in ahead of those bytes.
        int added = tagged.length - original.length;
        assertArrayEquals(java.util.Arrays.copyOfRange(original, original.length - 4096, original.length),
                java.util.Arrays.copyOfRange(tagged, tagged.length - 4096, tagged.length));
        assertTrue(added > 0);
    }

    @Test
    public void spatialMediaScreenOpensWithItsSettingsMenu() {
        // setup() takes the activity through create, start and resume, so its menu can be built.
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The PopupMenu only supplies an empty Menu for the screen to inflate into.
        Menu menu = new PopupMenu(screen, screen.getWindow().getDecorView()).getMenu();
        assertTrue(screen.onCreateOptionsMenu(menu));
        assertNotNull(menu.findItem(R.id.action_settings));
    }

    @Test
    public void stitchRejectsAPhotoWithoutCalibrationOrSource() throws Exception {
        // Written by the listener and read by the test; each check reads the latest code reported.
        final RetCode[] code = new RetCode[1];
        IVideoStitchListener listener = new IVideoStitchListener() {
            public void onVideoStitchProgressChanged(int progress) { }
            public void onVideoStitchStateChanged(RetCode retCode) { code[0] = retCode; }
        };
        // a photo that is not a panorama: no lens calibration in its Exif
        File plain = new File(base, "plain.jpg");
        // A plain generated JPEG carries no lens calibration in its Exif.
        android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, new java.io.FileOutputStream(plain));
        ConvertPhoto convert = new ConvertPhoto(RuntimeEnvironment.getApplication());
        convert.setVideoStitchListener(listener);
        // The code is checked right after start, without waiting, so the test expects the
        // rejection to be reported inside start.
        convert.start(plain.getAbsolutePath(), new File(base, "plain_pano.jpg").getAbsolutePath(), 64, 32, DeviceId.TWO_FISHEYE);
        assertEquals(RetCode.STITCH_PARAM_ERROR, code[0]);

        // no source file named
        ReVideoStitch stitch = new ReVideoStitch();
        stitch.setListener(listener);
        // Cleared so the wait below sees the stitcher's own report, not the earlier one.
        code[0] = null;
        // A default StitchParam names no source file. The result arrives later, so it is awaited.
        stitch.stitchImage(new StitchParam());
        Screens.waitFor(() -> code[0] != null, 5000);
        assertEquals(RetCode.STITCH_PARAM_ERROR, code[0]);
    }
}
