package com.privaria.yunlauncher;

interface FloatProgressListener {
    /**
     * Invoked when the animation progresses.
     * @param value The current progress.
     */
    public abstract void onProgress(float value);
}
