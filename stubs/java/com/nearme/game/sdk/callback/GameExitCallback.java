package com.nearme.game.sdk.callback;

/**
 * Stand-in of the OPPO game-centre SDK (see GameCenterSDK): the player confirmed the exit.
 */
public interface GameExitCallback {
    void exitGame();
}
