/*
 * Eases an animation out with an overshoot past 1 before it settles, and factor sets the size of
 * the overshoot.
 */
package com.privaria.yunlauncher;

import android.view.animation.Interpolator;

public final class BackOvershootInterpolator implements Interpolator {
    private float factor = 1.3F;

    public BackOvershootInterpolator() {
    }

    public final void reset() {
        this.factor = 0.0F;
    }

    public final void setFactor(int numScreens) {
        if (numScreens > 0) {
            // For 4 screens factor is 1.3 / 4 = 0.325.
            this.factor = 1.3F / numScreens;
        } else {
            this.factor = 1.3F;
        }
    }

    @Override
    public final float getInterpolation(float t) {
        // With p = 1 - t the result is 0 at t = 0 and 1 at t = 1. With factor 1.3 and t = 0.8, p =
        // 0.2 gives 1 - 0.04 * (0.46 - 1.3) = 1.0336. Factor 0 reduces the formula to 1 - p³,
        // which has no overshoot.
        float p = 1.0F - t;
        return 1.0F - (p * p * ((this.factor + 1.0F) * p - this.factor));
    }
}
