package unity.swanob2.com.mobilemedia;

/**
 * Implemented on Unity's side: 1 when the storage permissions are granted, 0 when not.
 */
public interface MMPermissionReceiver {
    void OnPermissionResult(int result);
}
