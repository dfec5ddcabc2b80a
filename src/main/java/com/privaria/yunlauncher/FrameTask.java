package com.privaria.yunlauncher;

import android.os.SystemClock;

/**
 * One frame of a FrameAnimator: the progress runs from 0 to 1 over frameInterval milliseconds
 * (from 1 to 0 when scrolling is false), and the next frame is posted 33 ms later until done.
 */
final class FrameTask implements Runnable {
	private final FrameAnimator animator;

	FrameTask(FrameAnimator animator) {
		this.animator = animator;
	}

	@Override
	public final void run() {
		final FrameAnimator animator = this.animator;
		long now = SystemClock.uptimeMillis();
		long elapsed = now - animator.startTime;
		float value = (float) elapsed / animator.frameInterval;
		if (value > 1.0F) {
			value = 1.0F;
		} else if (value < 0.0F) {
			value = 0.0F;
		}
		if (!animator.scrolling) {
			value = 1.0F - value;
		}
		animator.progress = value;
		animator.listener.onProgress(value);
		if (elapsed < animator.frameInterval) {
			animator.handler.postAtTime(this, now + 33L);
		} else {
			animator.animating = false;
		}
	}
}
