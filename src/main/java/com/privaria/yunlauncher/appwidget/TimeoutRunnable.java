package com.privaria.yunlauncher.appwidget;

import java.util.Timer;

final class TimeoutRunnable implements Runnable {

    TimeoutRunnable(CityLocator locator) {
            this.locator = locator;
    }


    // Listens for GPS fixes, stops listening after five seconds and schedules itself again.
    public final void run() {
            // Zero time and distance ask for every fix available.
            CityLocator.locationManager.requestLocationUpdates("gps", 0, 0, CityLocator.locationListener);
            Timer timer = new Timer();
            // Fires after 5000 ms; the task cancels itself on that first run.
            timer.schedule(new StopLocationTimer(locator), 5000, 5000);
            // Next round after timeoutMillis, 60000 ms by default.
            locator.handler.postDelayed(locator.timeoutTask, CityLocator.timeoutMillis);
    }

    private CityLocator locator;
}
