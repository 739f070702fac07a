package com.nearme.game.sdk.callback;

/**
 * Stand-in of the OPPO game-centre SDK (see GameCenterSDK): the answer to a call.
 */
public interface ApiCallback {
    void onSuccess(String result);

    void onFailure(String result, int code);
}
