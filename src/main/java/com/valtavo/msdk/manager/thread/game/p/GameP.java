/*
 * Callbacks the timer loop uses to show or hide the game view.
 */
package com.valtavo.msdk.manager.thread.game.p;

public interface GameP {
    void onShowGameView();

    void onHideGameView();
}
