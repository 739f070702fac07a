package com.nearme.game.sdk.callback;

/**
 * Stand-in of the OPPO game-centre SDK (see GameCenterSDK): the answer to a pay.
 */
public interface SinglePayCallback extends ApiCallback {
}
