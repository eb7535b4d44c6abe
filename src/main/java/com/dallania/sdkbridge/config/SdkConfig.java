/*
 * Reads the bundled JSON config, exposes its three top-level ids as fields, and serves its params
 * through lookup methods. The lookups load the config lazily on first use. Until then, and after a
 * failed read, the id fields stay empty strings and every lookup answers "".
 */
package com.dallania.sdkbridge.config;

import android.content.Context;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * The SDK config that ships as assets/sdk_config.json: distroId, channel id and tag, params, and
 * per AndroidSdkType its channel params.
 */
public class SdkConfig {
    private static final SdkConfig instance = new SdkConfig();

    public String distroId = "";
    public String channelId = "";
    public String channelTag = "";
    /**
     * Stays null while the asset can't be read, so each later lookup tries the load again.
     */
    private JSONObject config;

    public static SdkConfig getInstance() {
        return instance;
    }

    /**
     * Each call re-reads the asset and overwrites the ids; a failure leaves any earlier values in
     * place.
     */
    public synchronized void load(Context context) {
        try (InputStream in = context.getAssets().open("sdk_config.json")) {
            config = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // optString gives "" for absent keys, so missing ids never become null.
            distroId = config.optString("distroId");
            channelId = config.optString("channelId");
            channelTag = config.optString("channelTag");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The config is read first if it was not loaded yet.
     */
    private JSONObject config(Context context) {
        if (config == null) {
            load(context);
        }
        return config == null ? new JSONObject() : config;
    }

    /**
     * A param's value, "" when it is absent.
     */
    public String preReadParam(String key, Context context) {
        JSONObject params = config(context).optJSONObject("params");
        return params == null ? "" : params.optString(key);
    }

    /**
     * A channel param's value, "" when it is absent.
     */
    public String preReadChannelParam(Context context, AndroidSdkType type, String key) {
        JSONObject channels = config(context).optJSONObject("channels");
        // type.name() is the constant's name, e.g. "Game7723Account".
        JSONObject params = channels == null ? null : channels.optJSONObject(type.name());
        return params == null ? "" : params.optString(key);
    }
}
