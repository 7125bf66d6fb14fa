/*
 * Callbacks through which a scroll controller reports scrolling state, final positions, scroll
 * ranges, position updates and the current line.
 */
package com.bribetro.lyric;

public interface ScrollCallback {

    void setYScrolling(boolean isScrolling);
    void setXScrolling(boolean isScrolling);
    boolean isScrolling();
    boolean isFinished();
    void setFinalXPos(int xPos);
    void setFinalYPos(int yPos);
    void onScrollToPosition(int scrollX ,int scrollY);
    void onScrollRange(int verticalRange, int horizontalRange);
    void onLineChanged(int line);
}
