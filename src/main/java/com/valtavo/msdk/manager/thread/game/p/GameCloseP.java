/*
 * Callbacks from the close countdown: seconds left and a close request.
 */
package com.valtavo.msdk.manager.thread.game.p;

public interface GameCloseP {
    void onTimeUpdate(int time);

    void onCloseGameView();
}
