package com.gd.browser.Activities;

final class MainActivityIconUpdateTimerRun0Runnable implements Runnable {
    private final MainActivity.IconUpdateTimer timer;

    private MainActivityIconUpdateTimerRun0Runnable(MainActivity.IconUpdateTimer iconUpdateTimer) {
        this.timer = iconUpdateTimer;
    }

    public static Runnable create(MainActivity.IconUpdateTimer iconUpdateTimer) {
        return new MainActivityIconUpdateTimerRun0Runnable(iconUpdateTimer);
    }

    /**
     * Hands the captured IconUpdateTimer to its static _lambda$run$0. This runnable keeps no other
     * state.
     */
    @Override // java.lang.Runnable
    public void run() {
        MainActivity.IconUpdateTimer._lambda$run$0(this.timer);
    }
}
