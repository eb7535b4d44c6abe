package com.netease.yofun.external;

/**
 * Stand-in (the platform's service): the game events a game reports.
 */
public enum GameEventType {
    ROLE_CREATE_SUCCESS, LOGIN_SUCCESS, ROLE_UPGRADE
}
