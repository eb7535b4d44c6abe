package com.netease.yofun.external;

/**
 * Stand-in (the platform's service): one game event with the role's data.
 */
public class GameEventInfo {
    private GameEventType eventType;
    private String roleId;
    private String roleName;
    private long roleLevel;
    private String serverId;
    private String serverName;
    private long gameMoney;
    private long gameVipLevel;

    @Override
    public String toString() {
        return eventType + " role " + roleId + " " + roleName + " level " + roleLevel + " server " + serverId + " "
                + serverName + " money " + gameMoney + " vip " + gameVipLevel;
    }

    public static class GameEventInfoBuilder {
        private final GameEventInfo info = new GameEventInfo();

        public GameEventInfoBuilder eventType(GameEventType eventType) { info.eventType = eventType; return this; }

        public GameEventInfoBuilder roleId(String roleId) { info.roleId = roleId; return this; }

        public GameEventInfoBuilder roleName(String roleName) { info.roleName = roleName; return this; }

        public GameEventInfoBuilder roleLevel(long roleLevel) { info.roleLevel = roleLevel; return this; }

        public GameEventInfoBuilder serverId(String serverId) { info.serverId = serverId; return this; }

        public GameEventInfoBuilder serverName(String serverName) { info.serverName = serverName; return this; }

        public GameEventInfoBuilder gameMoney(long gameMoney) { info.gameMoney = gameMoney; return this; }

        public GameEventInfoBuilder gameVipLevel(long gameVipLevel) { info.gameVipLevel = gameVipLevel; return this; }

        public GameEventInfo build() {
            return info;
        }
    }
}
