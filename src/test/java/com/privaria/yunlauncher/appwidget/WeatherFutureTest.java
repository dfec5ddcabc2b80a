/*
 * Opens the three-day forecast screen against the stub server. A refresh starts the spinner and
 * runs the update service; today's condition and the three days' temperatures then fill from the
 * stub row before the spinner stops. initDefaults sets the default preferences after newProcess
 * has cleared the widget statics.
 */
package com.privaria.yunlauncher.appwidget;

import static com.privaria.yunlauncher.LauncherTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.widget.TextView;

import com.privaria.yunlauncher.R;

import stubs.StubServer;
import stubs.WeatherService;

@RunWith(RobolectricTestRunner.class)
public class WeatherFutureTest {

	private StubServer server;
	private Application app;

	@Before
	public void setUp() {
		server = StubServer.start();
		app = RuntimeEnvironment.getApplication();
		WeatherWidgetProviderTest.newProcess(app);
		WeatherWidgetConfigure.initDefaults(app);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private String text(WeatherFuture future, int id) {
		return ((TextView) future.findViewById(id)).getText().toString();
	}

	@Test
	public void refreshFetchesThreeDaysAndStopsTheSpinner() throws Exception {
		WeatherFuture future = Robolectric.buildActivity(WeatherFuture.class).setup().get();
		assertEquals("", text(future, R.id.tempText1));

		future.findViewById(R.id.refreshImage).performClick();
		// refreshFrame is 0 while the spinner runs and -1 once it stops; the started update
		// service has to be run by hand here.
		assertEquals(0, future.refreshFrame);
		WeatherWidgetProviderTest.runStartedServices(app);
		waitFor(() -> future.refreshFrame == -1);

		// The condition is at index 0 of the stub row, and the three days' temperatures are at
		// indexes 1, 3 and 5.
		String[] weather = WeatherService.row("101010100");
		assertEquals("Today: " + weather[0], text(future, R.id.conditionText));
		assertEquals(weather[1], text(future, R.id.tempText1));
		assertEquals(weather[3], text(future, R.id.tempText2));
		assertEquals(weather[5], text(future, R.id.tempText3));
		// The stopped spinner is back on its first frame.
		assertEquals(R.drawable.ic_refresh0, shadowOf(((android.widget.ImageView) future
				.findViewById(R.id.refreshImage)).getDrawable()).getCreatedFromResId());
	}
}
