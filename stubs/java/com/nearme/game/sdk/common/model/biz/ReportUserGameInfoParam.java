package com.nearme.game.sdk.common.model.biz;

/**
 * Stand-in of the OPPO game-centre SDK (see GameCenterSDK): the player's role, reported after login.
 */
public class ReportUserGameInfoParam {
    private final String roleId;
    private final String roleName;
    private final int roleLevel;
    private final String serverId;
    private final String serverName;
    private final String vipLevel;
    private final String partyName;

    public ReportUserGameInfoParam(String roleId, String roleName, int roleLevel, String serverId, String serverName,
                                   String vipLevel, String partyName) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverId = serverId;
        this.serverName = serverName;
        this.vipLevel = vipLevel;
        this.partyName = partyName;
    }
}
