package com.gd.browser.Activities;

final class IconUpdateRunnable implements Runnable {
    private final MainActivity.IconUpdateTimer timer;

    private IconUpdateRunnable(MainActivity.IconUpdateTimer iconUpdateTimer) {
        this.timer = iconUpdateTimer;
    }

    public static Runnable create(MainActivity.IconUpdateTimer iconUpdateTimer) {
        return new IconUpdateRunnable(iconUpdateTimer);
    }

    /**
     * Hands the captured IconUpdateTimer to its static updateIcons. This runnable keeps no other
     * state.
     */
    @Override
    public void run() {
        MainActivity.IconUpdateTimer.updateIcons(this.timer);
    }
}
