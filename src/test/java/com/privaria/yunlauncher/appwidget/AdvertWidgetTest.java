/*
 * Puts the advert widget up against the stub server and checks that it loads three images and
 * their captions. It then checks that the caption rotates every three seconds and wraps back to
 * the first, and that an image action opens a link. setUp starts a stub server and tearDown stops
 * it, so every test has its own server and request log.
 */
package com.privaria.yunlauncher.appwidget;

import static com.privaria.yunlauncher.LauncherTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privaria.yunlauncher.R;

import stubs.AdvertImageService;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdvertWidgetTest {

	private StubServer server;
	private Application app;

	@Before
	public void setUp() {
		server = StubServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void showsTheStubImagesRotatesEveryThreeSecondsWrapsAndOpensTheLink() throws Exception {
		AppWidgetManager widgets = AppWidgetManager.getInstance(app);
		int id = shadowOf(widgets).createWidget(AdvertWidget.class, R.layout.widget);
		View view = shadowOf(widgets).getViewFor(id);
		TextView words = (TextView) view.findViewById(R.id.ad_text);
		// Images and captions arrive from the stub off the main thread, so the test waits for the
		// first caption before checking anything.
		waitFor(() -> words.getText().toString().equals("1111111"));

		// Three image requests reach the stub; the third image view is shown and the fourth stays
		// invisible, since only three images were loaded.
		assertEquals(3, server.requests(AdvertImageService.PREFIX).size());
		ImageView first = (ImageView) view.findViewById(R.id.ad_image0);
		// The first image's bitmap is 60 pixels wide, as the stub serves it.
		assertEquals(60, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());
		assertEquals(View.VISIBLE, view.findViewById(R.id.ad_image2).getVisibility());
		assertEquals(View.INVISIBLE, view.findViewById(R.id.ad_image3).getVisibility());

		// Each three-second tick moves to the next caption, and after the third caption the
		// rotation wraps to the first.
		String[] shown = { "222222", "3333333", "1111111" };
		for (String expected : shown) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			assertEquals(expected, words.getText().toString());
		}

		// Delivering the image1 action straight to a new receiver instance starts a VIEW intent
		// for that image's link.
		new AdvertWidget().onReceive(app, new Intent("com.android.advertTF.action.image1").setClass(app, AdvertWidget.class));
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertNotNull(opened);
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://hiphotos.baidu.com/1000000000/pic/item/bee07d3201f954fb5fdf0ed1.jpg",
				opened.getDataString());
	}
}
