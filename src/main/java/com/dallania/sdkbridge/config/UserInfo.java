/*
 * Plain fields named exactly as the JSON keys Jackson binds them from; a key that is missing
 * leaves its field null.
 */
package com.dallania.sdkbridge.config;

/**
 * The player's role on the channel's side, as Unity sends it.
 */
public class UserInfo {
    public String RoleId;
    public String RoleLevel;
    public String RoleName;
    public String ServerId;
    public String ServerName;
}
