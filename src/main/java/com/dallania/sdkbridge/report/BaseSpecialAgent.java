/*
 * Offers role, server, exit, customer service, privacy and review hooks with empty defaults. It
 * answers the channel id and tag from SdkConfig's fields, which stay "" until the config has been
 * loaded.
 */
package com.dallania.sdkbridge.report;

import com.dallania.sdkbridge.AndroidAgent;
import com.dallania.sdkbridge.config.SdkConfig;

/**
 * Role, server and other channel-specific calls; each does nothing unless a channel overrides it.
 */
public abstract class BaseSpecialAgent extends AndroidAgent {

    public void callCreateRole() {
    }

    public void callEnterGame() {
    }

    public void callEnterServer() {
    }

    public void callRoleLevelUp() {
    }

    public void callShowExitDialog() {
    }

    public void callCustomerService(String extra) {
    }

    public void callPrivacyAgree() {
    }

    public void callReview() {
    }

    public String callGetChannelId() {
        return SdkConfig.getInstance().channelId;
    }

    public String callGetChannelTag() {
        return SdkConfig.getInstance().channelTag;
    }
}
