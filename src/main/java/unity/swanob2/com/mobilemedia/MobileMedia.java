/*
 * Static helpers that find, decode, convert and copy image and video files on external storage,
 * and that start permission and media-picker fragments for a caller. GetMediaImage is the main
 * path: GetMediaFilePath lists the folder built by GetMediaPath, keeps files whose type
 * GetFileTypeByPath guesses from the file name, and sorts them newest first. The chosen file is
 * then either copied byte for byte by CopyFile, or decoded by CreateBitmapByPath and written by
 * ImportBitmapAsPng. Most helpers report failure as a null result rather than an exception.
 * PickMedia stores its caller in the static mediaPickerContext before adding the picker fragment.
 */
package unity.swanob2.com.mobilemedia;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MobileMedia{
    /**
     * Shared state written by PickMedia just before the picker fragment is added. Nothing here
     * clears it, so it keeps the last caller after the pick ends.
     */
    public static Context mediaPickerContext;

    //Check
    public static int CheckAndroidVersion(){
        // The raw API level, so the caller can branch on the same numbers used here.
        return Build.VERSION.SDK_INT;
    }

    /**
     * Returns 1 below API level M, where storage permissions come with the install rather than at
     * runtime. Otherwise returns 1 only when both read and write storage are granted, and 0 if
     * either is missing. Callers compare against 1, not against a boolean.
     */
    public static int CheckPermission(Context context){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return 1;
        }

        return CheckPermissionInternal(context);
    }

    private static int CheckPermissionInternal(Context context)
    {
        boolean write = false;
        boolean read = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            write = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            read = context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }

        return (write && read) ? 1 : 0;
    }

    /**
     * Returns newPath on success and null on any failure, so callers can pass the result straight
     * back as the saved file's path.
     */
    public static String CopyFile(Context context, final String filePath, final String newPath){
        try{
            // Any existing destination is removed first. Failure to open either file, or to copy,
            // returns null.
            final File oldFile = new File(newPath);
            if (oldFile.exists()) {
                oldFile.delete();
            }
            try (FileInputStream fis = new FileInputStream(filePath);
                 FileOutputStream fos = new FileOutputStream(newPath)) {
                StreamInToOut(fis, fos);
            }
        }
        catch (Exception ex){
            return null;
        }

        return newPath;
    }

    /**
     * Files guessed as images (type 0) are decoded in full. Anything else, including unknown
     * types, goes down the video thumbnail branch, so createFull never yields a full video frame.
     */
    public static Bitmap CreateBitmapByPath(final String path, int resolutionLimit, boolean createFull){
        final int fileType = GetFileTypeByPath(path);
        if (fileType == 0){
            if(createFull){
                return BitmapFactory.decodeFile(path);
            }
            else{
                final Bitmap fullBitmap = BitmapFactory.decodeFile(path);
                // The thumbnail is a centered square no larger than the limit or the image's
                // shorter side. Example: 4000x3000 with limit 512 gives min(512, 3000) = 512, a
                // 512x512 crop; with limit 4096 it is 3000x3000.
                final int maxWidth = Math.min(resolutionLimit, Math.min(fullBitmap.getWidth(), fullBitmap.getHeight()));
                return ThumbnailUtils.extractThumbnail(fullBitmap, maxWidth, maxWidth);
            }
        }else{
            // A small request (limit 96 or less, not full) uses the micro thumbnail kind; every
            // other request uses the larger mini kind.
            return (!createFull && resolutionLimit <= 96) ?
                    ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MICRO_KIND) :
                    ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        }
    }

    /**
     * Maps a case-insensitive folder name to a standard public directory constant. Null or empty
     * gives null, which callers read as the storage root. An unrecognized name keeps the DCIM
     * default.
     */
    private static String GetEnvironmentDirectory(final String dirString){
        String environmentDirectory = Environment.DIRECTORY_DCIM;
        if(dirString == null || dirString.isEmpty()){
            return null;
        }

        final String lowerDirString = dirString.toLowerCase();
        switch (lowerDirString){
            case "alarms":{
                environmentDirectory = Environment.DIRECTORY_ALARMS;
                break;
            }
            case "movies":{
                environmentDirectory = Environment.DIRECTORY_MOVIES;
                break;
            }
            case "pictures":{
                environmentDirectory = Environment.DIRECTORY_PICTURES;
                break;
            }
            case "screenshots":{
                // The screenshots constant exists only from API level Q, so older devices fall
                // back to Pictures. Audiobooks below falls back to Documents in the same way.
                environmentDirectory = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ?
                        Environment.DIRECTORY_SCREENSHOTS :
                        Environment.DIRECTORY_PICTURES;
                break;
            }
            case "ringtones":{
                environmentDirectory = Environment.DIRECTORY_RINGTONES;
                break;
            }
            case "notifications":{
                environmentDirectory = Environment.DIRECTORY_NOTIFICATIONS;
                break;
            }
            case "downloads":{
                environmentDirectory = Environment.DIRECTORY_DOWNLOADS;
                break;
            }
            case "audiobooks":{
                environmentDirectory = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ?
                        Environment.DIRECTORY_AUDIOBOOKS :
                        Environment.DIRECTORY_DOCUMENTS;
                break;
            }
            case "podcasts":{
                environmentDirectory = Environment.DIRECTORY_PODCASTS;
                break;
            }
            case "music":{
                environmentDirectory = Environment.DIRECTORY_MUSIC;
                break;
            }
            case "documents":{
                environmentDirectory = Environment.DIRECTORY_DOCUMENTS;
                break;
            }
            // "audio" is an alias that resolves to the same Music directory as "music".
            case "audio":{
                environmentDirectory = Environment.DIRECTORY_MUSIC;
                break;
            }
        }

        return environmentDirectory;
    }

    public static String GetFileExternalCachePath(Context context){
        // Absolute path of the app's external cache directory.
        return context.getExternalCacheDir().getAbsolutePath();
    }

    public static String GetFileExternalPath(Context context, final String dirString) {
        // A null or empty dirString passes a null type, which selects the root of the app's own
        // external files directory. An unknown name selects its DCIM subfolder.
        return context.getExternalFilesDir(GetEnvironmentDirectory(dirString)).getAbsolutePath();
    }

    /**
     * Returns 0 for image, 1 for video, and -1 for any other or unguessable type. Only the file
     * name's extension is consulted.
     */
    public static int GetFileTypeByPath(final String path){
        final String mimeType = GetMimeTypeByPath(path);
        return mimeType != null && mimeType.startsWith("image") ? 0 :
                mimeType != null && mimeType.startsWith("video") ? 1 : -1;
    }

    /**
     * mediaType 0 keeps images, 1 keeps videos, and 2 keeps both. Returns null when the folder is
     * empty or nothing matches.
     */
    public static String GetMediaFilePath(Context context, int mediaType, int fileIndex, final String subPath, final String dirString){
        ArrayList<File> targetFiles;
        // GetMediaPath also creates the folder if it is missing, so a fresh folder lists as empty.
        final File[] files = new File(GetMediaPath(context, subPath, dirString)).listFiles(); //Public Path

        if (files != null && files.length > 0) {
            targetFiles = new ArrayList<>();

            for (int i = 0; i < files.length; i++) {
                final int fileType = GetFileTypeByPath(files[i].getPath());
                if (mediaType == fileType || (mediaType == 2 && fileType != -1)){
                    targetFiles.add(files[i]);
                }
            }

            final int totalFiles = targetFiles.size();
            if (totalFiles <= 0) {
                return null;
            }

            //Sorting, newest first
            Collections.sort(targetFiles, new Comparator<File>() {
                public int compare(File o1, File o2) {
                    // Compares by sign rather than casting the long difference to int, which could
                    // overflow and flip the order for timestamps far apart.
                    long diff = o2.lastModified() - o1.lastModified();
                    if (diff > 0)
                    {
                        return 1;
                    }
                    else if(diff < 0)
                    {
                        return -1;
                    }
                    else
                    {
                        return 0;
                    }
                }
            });

            // Index clamps into range after the newest-first sort, and a negative index picks the
            // oldest file. Example: with 5 files, 0 gives the newest, 7 clamps to 4, and -1 also
            // gives 4.
            fileIndex = fileIndex >= 0 ? Math.min(totalFiles - 1, Math.max(0, fileIndex)) : totalFiles - 1;

            return targetFiles.get(fileIndex).getPath();
        } else {
            return null; //no media files found
        }
    }

    /**
     * Returns savePath or null. Only a full-size request for a non-GIF, non-HEIF image keeps the
     * original bytes. Everything else is re-encoded as PNG, so savePath may hold a different
     * format than the source.
     */
    public static String GetMediaImage(Context context,
                                       int mediaType, int fileIndex, int resolution,
                                       final String subPath, final String dirString,
                                       final String savePath,
                                       boolean createFull){

        final String targetFilePath = GetMediaFilePath(context, mediaType, fileIndex, subPath, dirString);

        final int fileType = GetFileTypeByPath(targetFilePath);

        return (fileType == 0 && createFull && !IsGif(targetFilePath) && !IsHeif(targetFilePath)) ?
                CopyFile(context, targetFilePath, savePath) :
                ImportBitmapAsPng(context, CreateBitmapByPath(targetFilePath, resolution,
                        createFull), savePath);
    }

    public static String GetMediaPath(Context context, final String subPath){
        // The empty folder name makes the path relative to the external storage root.
        return GetMediaPath(context, subPath, "");
    }

    /**
     * Builds an absolute folder path ending in a separator and creates the folder if it is
     * missing.
     */
    public static String GetMediaPath(Context context, final String subPath, final String dirString)
    {
        // An empty folder name means the external storage's root, since the public directory
        // lookup takes no null type.
        final String environmentDirectory = GetEnvironmentDirectory(dirString);
        String mediaPath = (environmentDirectory == null ? Environment.getExternalStorageDirectory() :
                Environment.getExternalStoragePublicDirectory(environmentDirectory)).getAbsolutePath();
        // Ensures exactly one separator between the base directory and subPath.
        if (mediaPath.charAt(mediaPath.length() - 1) != File.separatorChar){
            mediaPath += File.separator;
        }

        String pathStrip = subPath;
        final char separator = pathStrip.charAt(pathStrip.length() - 1);
        // Strips a single trailing slash or backslash before appending the platform separator.
        // Example: the Pictures directory with "Shots/" gives ".../Pictures/Shots/".
        if (separator == '/' || separator == '\\'){
            pathStrip = pathStrip.substring(0, pathStrip.length()-1);
        }

        mediaPath += pathStrip + File.separatorChar;
        File mediaFolder = new File(mediaPath);
        if (!mediaFolder.exists()){
            try{
                mediaFolder.mkdirs();
            }
            catch (Exception ex){
                // Only a thrown exception nulls the path. If mkdirs just returns false, the path
                // is returned as built.
                mediaPath = null;
            }
        }

        return mediaPath;
    }

    public static String GetMimeTypeByPath(final String path) {
        // Guessed from the name alone, with no file content read, so it returns null for an
        // extension the table does not know.
        return URLConnection.guessContentTypeFromName(path);
    }

    /**
     * Null when the name is not HEIC/HEIF by extension, when the file is missing, or when decoding
     * or writing fails.
     */
    public static String HeifToPng(Context context, final String heicPath, final String savePath){
        try{
            final File heicFileObj = new File(heicPath);
            if (!IsHeif(heicPath) || !heicFileObj.exists()){
                return null;
            }

            return ImportBitmapAsPng(context, LoadFileAsBitmap(heicPath), savePath);
        }catch(Exception ex){
            return null;
        }
    }

    /**
     * Any existing file at savePath is removed first, so a failure leaves no file there rather
     * than a stale one.
     */
    public static String ImportBitmapAsPng(Context context, final Bitmap loadedBitmap, final String savePath){
        final File importFileObj = new File(savePath);
        if (importFileObj.exists()) {
            importFileObj.delete();
        }

        try (OutputStream fOut = new FileOutputStream(importFileObj)) {
            // PNG is lossless and ignores the quality value. A false return is turned into an
            // exception so it reaches the same null-returning catch.
            if (!loadedBitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut)) {
                throw new IOException("PNG not written: " + savePath);
            }
            fOut.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // Null when writing failed, including when loadedBitmap is null.
            return null;
        }

        return savePath;
    }

    public static boolean IsGif(final String path){
        final String mimeType = GetMimeTypeByPath(path);
        // Name-based check, used to keep GIFs out of the byte-copy path in GetMediaImage.
        return mimeType != null && mimeType.contains("/gif");
    }

    public static boolean IsHeif(final String path){
        final String mimeType = GetMimeTypeByPath(path);
        return mimeType != null &&
                (mimeType.contains("/heic") || mimeType.contains("/heif"));
    }

    public static boolean IsSupportMultipleSelection(){
        // Always reports support; there is no device check.
        return true;
    }

    public static Bitmap LoadFileAsBitmap(final String importPath) {
        try{
            // ImageDecoder is used from API level P. Earlier devices use BitmapFactory. Any
            // exception gives null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return ImageDecoder.decodeBitmap(ImageDecoder.createSource(new File(importPath)));
            } else {
                return BitmapFactory.decodeFile(importPath);
            }
        }
        catch (Exception ex){
            return null;
        }
    }

    public static void MediaDeleteFile(Context context, final String fullPath, final boolean isImage){

        if(isImage){
            // Deletes media-store rows whose stored data path equals fullPath exactly. isImage
            // picks the images or the video table, and the deleted-row count is discarded.
            context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{fullPath});
        }
        else {
            context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + "=?", new String[]{fullPath});
        }
    }

    public static void MediaScanFile(Context context, String filePath) {
        // Asks the media scanner to index the file, passing no MIME type and no completion
        // callback. The scan runs asynchronously after this returns.
        MediaScannerConnection.scanFile(context,
                new String[]{filePath}, null,
                null);
    }

    public static void OpenSettings(Context context){
        Intent i = new Intent();
        i.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Opens this app's system details page, where the user can grant permissions by hand.
        i.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(i);
    }

    public static void PickMedia(Context activity, MMMediaReceiver mediaReceiver, int type, boolean multiple, String saveDir, String saveName, boolean forceSaveFileName, boolean useCamera, boolean saveToCache){
        // Without storage permission the callback still fires, with an empty string sent through
        // the single or multiple variant that matches the request.
        if(MobileMedia.CheckPermission(activity) != 1)
        {
            if(!multiple)
            {
                mediaReceiver.OnMediaReceived("");
            }
            else
            {
                mediaReceiver.OnMultipleMediaReceived("");
            }
            return;
        }

        MMMediaPickerFragment.MediaType requestType = MMMediaPickerFragment.MediaType.Image;
        // Type 1 selects video, 2 selects audio, and any other value selects image.
        switch(type) {
            case 1: {
                requestType = MMMediaPickerFragment.MediaType.Video;
                break;
            }
            case 2: {
                requestType = MMMediaPickerFragment.MediaType.Audio;
                break;
            }
            default: {
                requestType = MMMediaPickerFragment.MediaType.Image;
            }
        }
        MobileMedia.mediaPickerContext = activity;//prepare callback fragment

        // The context must be an Activity for the cast. Adding with container id 0 attaches the
        // fragment without placing it in any view.
        final MMMediaPickerFragment fragment = new MMMediaPickerFragment(mediaReceiver, requestType, multiple, saveDir, saveName, forceSaveFileName, useCamera, saveToCache);
        ((Activity)activity).getFragmentManager().beginTransaction().add(0,fragment).commit();
    }

    /**
     * Reports 1 at once when permission is already held. A newRequest of 0 reports 0 without
     * prompting. Otherwise a permission fragment is added and reports later.
     */
    public static void RequestPermission(Context context, MMPermissionReceiver permissionReceiver, int newRequest){
        if(MobileMedia.CheckPermission(context) == 1)
        {
            permissionReceiver.OnPermissionResult(1);
            return;
        }

        if(newRequest == 0) {
            permissionReceiver.OnPermissionResult(0);
            return;
        }

        final MMPermissionFragment fragment = new MMPermissionFragment(permissionReceiver);
        ((Activity)context).getFragmentManager().beginTransaction().add(0,fragment).commit();
    }

    public static void ShowToast(Context context, String message, int length){
        // length goes straight to Toast, so it expects Toast's own short or long duration values.
        Toast.makeText(context, message, length).show();
    }

    // Copies the stream contents, throwing copy errors, and always closes both streams
    public static void StreamInToOut(final FileInputStream fis,final FileOutputStream fos) throws IOException
    {
        try{
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            final byte[] buf = new byte[1024];
            int len;
            while(0 < (len = fis.read(buf)))
            {
                fos.write(buf,0,len);
            }
        }
        finally
        {
            // Errors while closing are swallowed so they cannot replace an exception from the
            // copy. Callers' try-with-resources closes the streams again, which does nothing on
            // streams already closed.
            try
            {
                fos.close();
                fis.close();
            } catch (Exception e) {}
        }
    }

    /**
     * Copies the content behind a content URI to savePath. Any failure is silently swallowed, so
     * the caller gets no signal, and the destination may be missing or partly written.
     */
    public static void UriToFile_AppPath(Context context, Uri uri, String savePath){
        try{
            File oldFile = new File(savePath);
            if (oldFile.exists()) {
                oldFile.delete();
            }
            try (FileInputStream fis = (FileInputStream) context.getContentResolver().openInputStream(uri);
                 FileOutputStream fos = new FileOutputStream(savePath)) {
                StreamInToOut(fis, fos);
            }
        }
        catch (Exception ex)
        {
        }
    }
}
