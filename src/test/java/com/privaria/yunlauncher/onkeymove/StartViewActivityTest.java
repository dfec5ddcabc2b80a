/*
 * Tests the intro screen, which shows three pictures one at a time. Each tap on the frame advances
 * to the next picture, and the activity finishes after the third tap. The result code it leaves
 * depends on whether the stock launcher's provider is installed.
 */
package com.privaria.yunlauncher.onkeymove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.privaria.yunlauncher.R;

import stubs.StockLauncherProvider;

@RunWith(RobolectricTestRunner.class)
public class StartViewActivityTest {

	private static StartViewActivity stepThrough() {
		StartViewActivity intro = Robolectric.buildActivity(StartViewActivity.class).setup().get();
		View frame = intro.findViewById(R.id.frameLayout1);
		int[] pictures = { R.id.imageView1, R.id.imageView2, R.id.imageView3 };
		// Before each tap, checks that that step's picture is visible and that the activity has
		// not finished yet. Idling one second after the tap lets any delayed transition run.
		for (int step = 0; step < 3; step++) {
			assertEquals(View.VISIBLE, intro.findViewById(pictures[step]).getVisibility());
			assertFalse(intro.isFinishing());
			frame.performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		assertTrue(intro.isFinishing());
		return intro;
	}

	@Test
	public void introStepsThroughItsThreePicturesThenCloses() {
		// With no stock provider registered, the result stays RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(stepThrough()).getResultCode());
	}

	@Test
	public void introOffersTheMoveWhenTheStockLauncherIsInstalled() {
		StockLauncherProvider.install(RuntimeEnvironment.getApplication());
		// With the stock provider registered, the intro sets result code 12 instead.
		assertEquals(12, shadowOf(stepThrough()).getResultCode());
	}
}
