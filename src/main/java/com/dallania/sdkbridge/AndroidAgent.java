/*
 * Gives every agent its lifecycle hook, a linked flag and the one path for messages to Unity. The
 * callback is fetched in the constructor, so a subclass override of getLifeCycleCallback runs
 * before the subclass's own field initialisers and must not depend on them.
 */
package com.dallania.sdkbridge;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of all agents. Every event an agent sends reaches Unity as "recv" + the event, with a JSON
 * payload that names the agent's class, so that AgentHub can tell agents apart.
 */
public abstract class AndroidAgent {
    public LifeCycleCallback lifeCycleCallback;
    /**
     * False until Unity calls link.
     */
    private boolean linked = false;

    public AndroidAgent() {
        lifeCycleCallback = getLifeCycleCallback();
    }

    /**
     * The activity callbacks this agent wants; none by default.
     */
    protected LifeCycleCallback getLifeCycleCallback() {
        return null;
    }

    public void init(String info) {
    }

    public boolean isLinked() {
        return linked;
    }

    /**
     * Called by Unity once it has linked the agent that getUnlinkAgent handed it.
     */
    public void link() {
        linked = true;
    }

    public void runOnUiThread(Runnable runnable) {
        // Delegates to Unity's current activity, so one must be set.
        UnityPlayer.currentActivity.runOnUiThread(runnable);
    }

    /**
     * Wraps data as {"agent": class name, "data": data}. A null data leaves the data key out,
     * because JSONObject.put with a null value removes the key.
     */
    protected void send(String event, String data) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("agent", getClass().getName());
            payload.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BasePlayerActivity.sendMessage("recv" + event, payload.toString());
    }

    public void sendSdkInitSuccess(String data) {
        send("SdkInitSuccess", data);
    }
}
