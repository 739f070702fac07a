package com.nearme.game.sdk.common.model.biz;

/**
 * Stand-in of the OPPO game-centre SDK (see GameCenterSDK): whose user info is asked for.
 */
public class ReqUserInfoParam {
    private final String token;
    private final String ssoid;

    public ReqUserInfoParam(String token, String ssoid) {
        this.token = token;
        this.ssoid = ssoid;
    }

    public String getToken() {
        return token;
    }

    public String getSsoid() {
        return ssoid;
    }
}
