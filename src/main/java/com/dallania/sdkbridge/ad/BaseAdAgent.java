/*
 * Declares the ad calls Unity may make on an ad agent, each keyed by a location name with an extra
 * string. init is redeclared abstract, so every ad agent must supply its own start-up instead of
 * inheriting the empty one.
 */
package com.dallania.sdkbridge.ad;

import com.dallania.sdkbridge.AndroidAgent;

/**
 * Ads are a service that is not rebuilt here: only the bridge's do-nothing fallback implements
 * these calls.
 */
public abstract class BaseAdAgent extends AndroidAgent {

    @Override
    public abstract void init(String info);

    public abstract void callEntryAdScenario(String locationName, String extra);

    public abstract boolean callIsAdReady(String locationName, String extra);

    public abstract void callLoadAd(String locationName, String extra);

    public abstract void callLoadAllAd(String adConfigurationArguments);

    public abstract void callSetAdPersonalized(boolean personalized);

    public abstract void callShowAd(String locationName, String extra);
}
