package unity.swanob2.com.mobilemedia;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Once added, opens the system picker (or the camera) for one media type, copies each picked item
 * into the save folder, answers the receiver, and removes itself.
 */
public class MMMediaPickerFragment extends Fragment {
    /**
     * Joins the paths of several picked items; file paths here don't hold it.
     */
    public static final String PATH_SEPARATOR = "|";
    private static final int REQUEST_CODE = 0x4d50;

    public enum MediaType { Image, Video, Audio }

    private final MMMediaReceiver mediaReceiver;
    private final MediaType mediaType;
    private final boolean multiple;
    private final String saveDir;
    private final String saveName;
    private final boolean forceSaveFileName;
    private final boolean useCamera;
    private final boolean saveToCache;

    public MMMediaPickerFragment(MMMediaReceiver mediaReceiver, MediaType mediaType, boolean multiple, String saveDir,
                                 String saveName, boolean forceSaveFileName, boolean useCamera, boolean saveToCache) {
        this.mediaReceiver = mediaReceiver;
        this.mediaType = mediaType;
        this.multiple = multiple;
        this.saveDir = saveDir;
        this.saveName = saveName;
        this.forceSaveFileName = forceSaveFileName;
        this.useCamera = useCamera;
        this.saveToCache = saveToCache;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent;
        if (useCamera && mediaType != MediaType.Audio) {
            intent = new Intent(mediaType == MediaType.Image ? MediaStore.ACTION_IMAGE_CAPTURE : MediaStore.ACTION_VIDEO_CAPTURE);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(mediaType.name().toLowerCase() + "/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        }
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        List<Uri> picked = new ArrayList<>();
        Bitmap photo = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            ClipData clipData = data.getClipData();
            for (int i = 0; clipData != null && i < clipData.getItemCount(); i++) {
                picked.add(clipData.getItemAt(i).getUri());
            }
            if (picked.isEmpty() && data.getData() != null) {
                picked.add(data.getData());
            }
            // A camera given no EXTRA_OUTPUT answers no URI, only the photo as a Bitmap.
            photo = picked.isEmpty() ? data.getParcelableExtra("data") : null;
        }
        List<String> paths = new ArrayList<>();
        if (photo != null) {
            paths.add(MobileMedia.ImportBitmapAsPng(MobileMedia.mediaPickerContext, photo, path("", "png")));
        }
        for (int i = 0; i < picked.size(); i++) {
            paths.add(save(picked.get(i), picked.size() > 1 ? "_" + (i + 1) : ""));
        }
        if (multiple) {
            mediaReceiver.OnMultipleMediaReceived(TextUtils.join(PATH_SEPARATOR, paths));
        } else {
            mediaReceiver.OnMediaReceived(paths.isEmpty() ? "" : paths.get(0));
        }
        getFragmentManager().beginTransaction().remove(this).commit();
    }

    /**
     * Copies one picked item to its path, with the item's own extension.
     */
    private String save(Uri uri, String number) {
        Context context = MobileMedia.mediaPickerContext;
        String mimeType = context.getContentResolver().getType(uri);
        String own = mimeType == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        own = TextUtils.isEmpty(own) ? MimeTypeMap.getFileExtensionFromUrl(uri.toString()) : own;
        String path = path(number, own);
        MobileMedia.UriToFile_AppPath(context, uri, path);
        return path;
    }

    /**
     * The save path: saveName exactly when forceSaveFileName, else with the given extension,
     * numbered when several were picked.
     */
    private String path(String number, String extension) {
        File dir = new File(saveToCache ? MobileMedia.GetFileExternalCachePath(MobileMedia.mediaPickerContext) : saveDir);
        dir.mkdirs();
        int dot = saveName.lastIndexOf('.');
        String base = dot > 0 ? saveName.substring(0, dot) : saveName;
        String own = dot > 0 ? saveName.substring(dot) : "";
        own = forceSaveFileName || TextUtils.isEmpty(extension) ? own : "." + extension;
        return new File(dir, base + number + own).getPath();
    }
}
