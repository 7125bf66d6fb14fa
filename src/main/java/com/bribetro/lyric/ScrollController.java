/*
 * Base for scroll controllers that drive a ScrollCallback; a null callback is swapped for one that
 * does nothing, so subclasses can call listener without null checks.
 */
package com.bribetro.lyric;

public abstract class ScrollController {

    protected ScrollCallback listener;
    /**
     * Public and static, so a single value is shared by every controller and any code can change
     * it.
     */
    public static int defaultSpeed = 100;

    public ScrollController(ScrollCallback listener){
        this.listener = listener;
        // Replacing null here keeps listener non-null for the object's whole life unless a
        // subclass reassigns it.
        if (listener == null) {
            this.listener = new ScrollCallback() {
                @Override
                public void onScrollToPosition(int left, int top) {

                }

                @Override
                public void setFinalYPos(int top) {

                }

                @Override
                public void setFinalXPos(int left) {

                }

                @Override
                public void onScrollRange(int min, int max) {
                    //ignore..
                }

                @Override
                public void onLineChanged(int line) {
                    //ignore..
                }

                @Override
                public void setYScrolling(boolean scrolling) {

                }

                @Override
                public void setXScrolling(boolean scrolling) {

                }

                @Override
                public boolean isScrolling() {
                    // The do-nothing callback returns false for both isScrolling and isFinished.
                    return false;
                }

                @Override
                public boolean isFinished() {
                    return false;
                }
            };
        }
    }
}
