/*
 * Static helpers that Unity can call without an instance: a short toast, opening a URL through an
 * ACTION_VIEW intent, and the SHA-1 fingerprint of the app's first signing certificate as
 * uppercase hex. Each helper works through UnityPlayer.currentActivity.
 */
package com.renvitix.unityextend;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UnityExtendActivity extends UnityPlayerActivity {

    public static void ShowToast(String content) {
        // Toast.makeText needs a thread with a Looper, so this must be called from one, such as
        // the UI thread.
        Toast.makeText(UnityPlayer.currentActivity.getApplicationContext(), content, Toast.LENGTH_SHORT).show();
    }

    public static void RedirectUrl(String url) {
        // 创建打开网页的Intent
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Uri.parse does not check the URL. If no app handles the intent, startActivity throws
        // ActivityNotFoundException to the caller.
        intent.setData(Uri.parse(url));
        // 启动意图
        UnityPlayer.currentActivity.startActivity(intent);
    }


    /**
     * 获取签名SHA值
     * 可以接入SDK提供所需HashKey
     */
    public static String GetKeyHash() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = UnityPlayer.currentActivity.getPackageManager().getPackageInfo(UnityPlayer.currentActivity.getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("GetKeyHash error", "NameNotFoundException e");
            return null;
        }
        Signature[] signatures = packageInfo.signatures;
        // Only the first signature is used. null is returned when the package lookup fails or no
        // signature is listed.
        if (signatures.length != 0) {
            return computeFingerPrint(signatures[0].toByteArray());
        }

        Log.e("GetKeyHash error", "null");
        return null;
    }

    private static String computeFingerPrint(byte[] certificateBytes) {
        MessageDigest digest;
        String fingerprint = "";
        try {
            digest = MessageDigest.getInstance("SHA1");
            digest.update(certificateBytes);
            // converting fingerPrint into hex.
            for (byte b : digest.digest()) {
                // b & 0xFF turns the signed byte into 0..255 before hex conversion: -1 gives "ff",
                // and 10 gives "a", padded to "0a". A 20-byte digest therefore makes 40
                // characters.
                String hex = Integer.toString(b & 0xFF, 16);
                if (hex.length() == 1) {
                    fingerprint += '0';
                }
                fingerprint += hex;
            }
            return fingerprint.toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // This is reached only when SHA1 is unavailable; the text built so far, still empty at
        // that point, is returned.
        return fingerprint;
    }
}
