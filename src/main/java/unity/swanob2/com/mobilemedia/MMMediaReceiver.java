package unity.swanob2.com.mobilemedia;

/**
 * Implemented on Unity's side: answers a pick with the saved file's path, or "" when nothing was
 * picked.
 */
public interface MMMediaReceiver {
    void OnMediaReceived(String path);

    /**
     * The saved files' paths joined by MMMediaPickerFragment.PATH_SEPARATOR.
     */
    void OnMultipleMediaReceived(String paths);
}
