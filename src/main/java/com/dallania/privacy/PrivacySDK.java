/*
 * Loads the privacy text from the app's assets once, caches the parsed JSON, and serves its fields
 * to Unity and to a consent dialog the player can't dismiss. The dialog must be built on the UI
 * thread, so showPrivacy reads the text first and then posts the builder there. The player's
 * answer is saved to preferences under privacy_agreed and sent to Unity as "1" or "0".
 */
package com.dallania.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.dallania.sdkbridge.BasePlayerActivity;
import com.dallania.sdkbridge.util.SPUtil;
import com.unity3d.player.UnityPlayer;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The privacy text that ships as assets/privacy.json: title, content, and the protocols (name and
 * URL each).
 */
public class PrivacySDK {
    private static final PrivacySDK instance = new PrivacySDK();
    /**
     * Null until the first successful read; the synchronized loader is the only code that sets it.
     */
    private JSONObject privacy;

    public static PrivacySDK getInstance() {
        return instance;
    }

    /**
     * A failed read returns an empty object without caching it, so the next call tries the asset
     * again.
     */
    private synchronized JSONObject privacy(Context context) {
        if (privacy == null) {
            try (InputStream in = context.getAssets().open("privacy.json")) {
                privacy = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                e.printStackTrace();
                return new JSONObject();
            }
        }
        return privacy;
    }

    /**
     * A key's value; a JSONException when the key is absent.
     */
    public String getPrivacyJsonInfo(String key) throws JSONException {
        // Uses Unity's current activity as the context, so an activity must be running.
        return privacy(UnityPlayer.currentActivity).getString(key);
    }

    public String getProtocolsJson(Context context) {
        // String.valueOf turns a missing array into the text "null" instead of throwing.
        return String.valueOf(privacy(context).optJSONArray("protocols"));
    }

    /**
     * Shows the title and content with agree and disagree; the choice is kept and told to Unity.
     */
    public void showPrivacy(final Activity activity) {
        final JSONObject text = privacy(activity);
        // Not cancelable, so the dialog closes only through one of its two buttons.
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setTitle(text.optString("title"))
                .setMessage(text.optString("content"))
                .setCancelable(false)
                .setPositiveButton("Agree", (dialog, which) -> choose(activity, true))
                .setNegativeButton("Disagree", (dialog, which) -> choose(activity, false))
                .show());
    }

    private void choose(Context context, boolean agreed) {
        SPUtil.put(context, "privacy_agreed", agreed);
        BasePlayerActivity.sendMessage("recvPrivacyResult", agreed ? "1" : "0");
    }
}
