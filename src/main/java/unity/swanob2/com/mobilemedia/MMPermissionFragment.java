package unity.swanob2.com.mobilemedia;

import android.Manifest;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Once added, asks for the storage permissions that MobileMedia.CheckPermission checks, answers
 * the receiver, and removes itself.
 */
public class MMPermissionFragment extends Fragment {
    private static final int REQUEST_CODE = 0x4d4d;
    private final MMPermissionReceiver permissionReceiver;

    public MMPermissionFragment(MMPermissionReceiver permissionReceiver) {
        this.permissionReceiver = permissionReceiver;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        boolean granted = grantResults.length == permissions.length && grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        permissionReceiver.OnPermissionResult(granted ? 1 : 0);
        getFragmentManager().beginTransaction().remove(this).commit();
    }
}
