/*
 * Forwards every click, whichever view it came from, to finish() on the WeatherFuture given at
 * construction.
 */
package com.privaria.yunlauncher.appwidget;

import android.view.View;

final class FinishClickListener implements  View.OnClickListener {


    private WeatherFuture future;

    FinishClickListener(WeatherFuture s) {
            future = s;
    }

    public void onClick(View v) {
            future.finish();
    }
}
