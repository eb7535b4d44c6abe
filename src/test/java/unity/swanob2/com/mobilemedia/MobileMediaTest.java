/*
 * Checks the MobileMedia static helpers under Robolectric with native graphics, so bitmaps are
 * really encoded and decoded. Picks and permission requests that wait for another activity's
 * result go through a fragment. The answer helper runs the pending fragment transactions, replies
 * with a result or a cancel, and checks that the fragment is gone afterwards. Every reply is added
 * to answers in call order, an int from the permission callback or a path string from the
 * receiver, so one final list checks both the values and their order.
 */
package unity.swanob2.com.mobilemedia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.Toast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MobileMediaTest {
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private Activity activity;
    private final List<Object> answers = new ArrayList<>();
    private final MMMediaReceiver receiver = new MMMediaReceiver() {
        public void OnMediaReceived(String path) { answers.add(path); }
        public void OnMultipleMediaReceived(String paths) { answers.add(paths); }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Returns the request so a test can check its action or MIME type. A null result is delivered
     * as RESULT_CANCELED with no data.
     */
    private Intent answer(Intent result) {
        activity.getFragmentManager().executePendingTransactions();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, result == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        activity.getFragmentManager().executePendingTransactions();
        // Fails if the fragment that made the request is still attached after its result.
        assertTrue(activity.getFragmentManager().getFragments().isEmpty());
        return request;
    }

    private File file(String name, byte[] content) throws Exception {
        File file = new File(activity.getFilesDir(), name);
        Files.write(file.toPath(), content);
        return file;
    }

    private static byte[] read(String path) throws Exception {
        return Files.readAllBytes(new File(path).toPath());
    }

    @Test
    public void storagePermissionIsCheckedAndRequested() {
        assertEquals(0, MobileMedia.CheckPermission(activity));
        // With 0 as the last argument, RequestPermission only reports the current state and
        // launches nothing, so it adds 0 here without an answer call. With 1 it asks, and the
        // denied and then granted replies give 0 and 1. After grantPermissions the final call with
        // 0 adds 1, making 0, 0, 1, 1.
        MobileMedia.RequestPermission(activity, answers::add, 0);
        for (int grant : new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
            MobileMedia.RequestPermission(activity, answers::add, 1);
            // Shaped like the reply to a permission request: the permission names asked for and
            // one grant code per name.
            answer(new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", STORAGE)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{grant, grant}));
        }
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        assertEquals(1, MobileMedia.CheckPermission(activity));
        MobileMedia.RequestPermission(activity, answers::add, 0);
        assertEquals(List.of(0, 0, 1, 1), answers);
    }

    @Test
    public void pickedMediaIsSavedAndAnswered() throws Exception {
        // Without storage permission, PickMedia answers the empty string at once and starts
        // nothing, so answer is not called here.
        MobileMedia.PickMedia(activity, receiver, 0, false, "/unused", "photo", false, false, false);
        assertEquals(List.of(""), answers);
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        String dir = activity.getFilesDir() + "/saved";

        MobileMedia.PickMedia(activity, receiver, 0, false, dir, "photo", false, false, false);
        assertEquals("image/*", answer(new Intent().setData(Uri.fromFile(file("a.jpg", new byte[]{1, 2})))).getType());

        // Multiple pick: each ClipData item is saved with a number from 1 put before the
        // extension, and the paths are joined with a vertical bar.
        MobileMedia.PickMedia(activity, receiver, 0, true, dir, "shot.png", true, false, false);
        Intent several = new Intent();
        several.setClipData(new ClipData("picked", new String[]{"image/*"}, new ClipData.Item(Uri.fromFile(file("b.png", new byte[]{3})))));
        several.getClipData().addItem(new ClipData.Item(Uri.fromFile(file("c.png", new byte[]{4}))));
        answer(several);

        // The request action is ACTION_VIDEO_CAPTURE. The captured file is expected in the
        // external cache directory as clip.mp4, not in dir.
        MobileMedia.PickMedia(activity, receiver, 1, false, dir, "clip", false, true, true);
        Intent camera = answer(new Intent().setData(Uri.fromFile(file("v.mp4", new byte[]{5, 6, 7}))));
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        MobileMedia.PickMedia(activity, receiver, 1, false, dir, "clip", false, false, true);
        // A cancelled request answers the empty string, here and for the second selfie below.
        answer(null);
        MobileMedia.PickMedia(activity, receiver, 0, false, dir, "selfie", false, true, false);
        // A camera photo that comes only as the data bitmap extra is written to dir as selfie.png
        // and decodes back to 16 by 12.
        answer(new Intent().putExtra("data", Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888)));
        MobileMedia.PickMedia(activity, receiver, 0, false, dir, "selfie", false, true, false);
        answer(null);

        String cache = activity.getExternalCacheDir().getPath();
        assertEquals(List.of("", dir + "/photo.jpg", dir + "/shot_1.png|" + dir + "/shot_2.png", cache + "/clip.mp4", "", dir + "/selfie.png", ""), answers);
        assertArrayEquals(new byte[]{1, 2}, read(dir + "/photo.jpg"));
        assertArrayEquals(new byte[]{4}, read(dir + "/shot_2.png"));
        assertArrayEquals(new byte[]{5, 6, 7}, read(cache + "/clip.mp4"));
        assertEquals(List.of(16, 12), List.of(MobileMedia.LoadFileAsBitmap(dir + "/selfie.png").getWidth(),
                MobileMedia.LoadFileAsBitmap(dir + "/selfie.png").getHeight()));
    }

    /**
     * Contents of new.gif, the newest image. GetMediaImage must turn it into a PNG, which isPng
     * checks.
     */
    private static final byte[] GIF = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, (byte) 0xff, (byte) 0xff,
            (byte) 0xff, 0, 0, 0, ',', 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 'D', 1, 0, ';'};

    private static boolean isPng(String path) throws Exception {
        // A PNG file starts with one byte followed by the letters PNG, so bytes 1 to 3 are
        // compared.
        return new String(read(path), 1, 3).equals("PNG");
    }

    @Test
    public void newestGalleryMediaIsFoundAndSaved() throws Exception {
        String folder = MobileMedia.GetMediaPath(activity, "game/", "Pictures");
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/game/", folder);
        String png = activity.getFilesDir() + "/still.png";
        MobileMedia.ImportBitmapAsPng(activity, Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888), png);
        String[] names = {"old.png", "mid.mp4", "new.gif", "note.txt"};
        byte[][] contents = {read(png), {9}, GIF, {1}};
        for (int i = 0; i < names.length; i++) {
            File file = new File(folder, names[i]);
            Files.write(file.toPath(), contents[i]);
            // Modification times grow with the index, so old.png is the oldest file and note.txt
            // the newest. The lookups below expect newest first and skip note.txt.
            file.setLastModified(1_000_000L * (i + 1));
        }
        // Worked order: type 0 lists new.gif, then old.png; type 1 lists mid.mp4; type 2 lists
        // new.gif, mid.mp4, old.png, so index 1 there is mid.mp4. An index past the end, 7, or a
        // negative one, -1, is expected to give the last, oldest image.
        assertEquals(folder + "new.gif", MobileMedia.GetMediaFilePath(activity, 0, 0, "game", "Pictures"));
        assertEquals(folder + "old.png", MobileMedia.GetMediaFilePath(activity, 0, 7, "game", "Pictures"));
        assertEquals(folder + "old.png", MobileMedia.GetMediaFilePath(activity, 0, -1, "game", "Pictures"));
        assertEquals(folder + "mid.mp4", MobileMedia.GetMediaFilePath(activity, 1, 0, "game", "Pictures"));
        assertEquals(folder + "mid.mp4", MobileMedia.GetMediaFilePath(activity, 2, 1, "game", "Pictures"));
        assertNull(MobileMedia.GetMediaFilePath(activity, 2, 0, "empty", "Pictures"));

        String full = activity.getFilesDir() + "/full.png";
        // Index 1 with size 512 and the flag true copies the 40 by 20 PNG byte for byte. With the
        // flag false and size 8, the saved image is expected to be 8 pixels wide.
        assertEquals(full, MobileMedia.GetMediaImage(activity, 0, 1, 512, "game", "Pictures", full, true));
        assertArrayEquals(read(png), read(full));
        // CopyFile is expected to give null for a missing source, and HeifToPng null for an input
        // that is a PNG.
        assertNull(MobileMedia.CopyFile(activity, png + ".missing", full));
        assertNull(MobileMedia.HeifToPng(activity, png, full));
        String gif = activity.getFilesDir() + "/gif.png";
        MobileMedia.GetMediaImage(activity, 0, 0, 512, "game", "Pictures", gif, true);
        assertTrue(isPng(gif));
        String thumb = activity.getFilesDir() + "/thumb.png";
        MobileMedia.GetMediaImage(activity, 0, 1, 8, "game", "Pictures", thumb, false);
        assertEquals(8, MobileMedia.LoadFileAsBitmap(thumb).getWidth());
    }

    @Test
    public void pathsMediaStoreSettingsToastAndTypes() {
        // The one-argument GetMediaPath turns the backslash into a slash, leaves no doubled slash
        // and creates the directory.
        String shots = MobileMedia.GetMediaPath(activity, "shots\\");
        assertTrue(shots.endsWith("/shots/") && !shots.contains("//") && new File(shots).isDirectory());
        // MOVIES selects the DIRECTORY_MOVIES folder of the app's external files directory.
        assertEquals(activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES).getPath(), MobileMedia.GetFileExternalPath(activity, "MOVIES"));
        assertEquals(activity.getExternalCacheDir().getPath(), MobileMedia.GetFileExternalCachePath(activity));

        MobileMedia.MediaScanFile(activity, "/sdcard/DCIM/a.png");
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains("/sdcard/DCIM/a.png"));
        // The recorded deletes show the images table used when the flag is true and the video
        // table when it is false. Each delete matches the _data column to the path.
        for (boolean image : new boolean[]{true, false}) {
            try {
                MobileMedia.MediaDeleteFile(activity, "/sdcard/DCIM/b.mp4", image);
            } catch (SecurityException noSuchRow) {
                // Robolectric's media provider answers a delete that matched no row so
            }
        }
        List<ShadowContentResolver.DeleteStatement> deleted = shadowOf(activity.getContentResolver()).getDeleteStatements();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, deleted.get(0).getUri());
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, deleted.get(1).getUri());
        assertEquals("_data=?", deleted.get(1).getWhere());
        assertArrayEquals(new String[]{"/sdcard/DCIM/b.mp4"}, deleted.get(1).getSelectionArgs());

        MobileMedia.OpenSettings(activity);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.renvitix.game", settings.getDataString());
        MobileMedia.ShowToast(activity, "saved", Toast.LENGTH_LONG);
        assertEquals("saved", ShadowToast.getTextOfLatestToast());

        // An image extension gives 0, a video extension 1 and any other extension -1.
        assertEquals(List.of(0, 1, -1), List.of(MobileMedia.GetFileTypeByPath("a.jpg"),
                MobileMedia.GetFileTypeByPath("a.mp4"), MobileMedia.GetFileTypeByPath("a.txt")));
        assertTrue(MobileMedia.IsGif("a.gif") && !MobileMedia.IsGif("a.png") && !MobileMedia.IsHeif("a.png"));
    }
}
