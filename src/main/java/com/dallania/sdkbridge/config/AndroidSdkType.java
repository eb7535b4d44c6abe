/*
 * Each constant's name is the key SdkConfig looks up under the config's channels object.
 */
package com.dallania.sdkbridge.config;

/**
 * The channel SDKs whose params the SDK config holds.
 */
public enum AndroidSdkType {
    Game7723Account
}
