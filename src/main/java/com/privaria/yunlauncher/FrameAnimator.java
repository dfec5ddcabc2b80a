/*
 * Holds animation state that DragView reads and updates directly; the Handler is bound to the
 * thread that constructs the animator.
 */
package com.privaria.yunlauncher;

import android.os.Handler;

final class FrameAnimator {
    public FrameAnimator(FloatProgressListener listener) {
        this.listener = listener;
        this.handler = new Handler();
    }

    boolean animating;
    FloatProgressListener listener;
    Runnable frameTask = new FrameTask(this);
    Handler handler;
    float progress = 0.0F;
    boolean scrolling = false;
    int frameInterval = 110;
    long startTime;
}
