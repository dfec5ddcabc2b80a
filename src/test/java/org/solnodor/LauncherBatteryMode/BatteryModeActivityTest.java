/*
 * Checks the battery-mode widget under Robolectric. setUp creates a shadow widget, and text()
 * reads labels back from its rendered views. tap() delivers the explicit broadcast a widget button
 * would send, straight into a new BatteryModeActivity receiver. The tests cover the level and mode
 * labels, the mode chooser, closing background apps, and how BatteryUpdateService registers its
 * receiver and schedules its own restart.
 */
package org.solnodor.LauncherBatteryMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import com.privaria.yunlauncher.R;

@RunWith(RobolectricTestRunner.class)
public class BatteryModeActivityTest {

	private Application app;
	private AppWidgetManager widgets;
	/**
	 * Id of the widget created in setUp from battery_widget; text() reads its views.
	 */
	private int id;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		widgets = AppWidgetManager.getInstance(app);
		id = shadowOf(widgets).createWidget(BatteryModeActivity.class, R.layout.battery_widget);
	}

	private String text(int viewId) {
		// Reads the current text of one view in the widget's rendered layout.
		return ((TextView) shadowOf(widgets).getViewFor(id).findViewById(viewId)).getText().toString();
	}

	/** A tap on the widget: the explicit broadcast its PendingIntent sends. */
	private void tap(String action) {
		// Calls onReceive directly rather than broadcasting, so the receiver has run before the
		// test asserts.
		new BatteryModeActivity().onReceive(app, new Intent(action).setClass(app, BatteryModeActivity.class));
	}

	@Test
	public void showsModeAndBatteryLevel() {
		// The battery broadcast leads to BatteryUpdateService being started; being sticky, it
		// still carries level 42 of scale 100, which the label shows as "42%".
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42).putExtra("scale", 100));
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(BatteryModeActivity.BatteryUpdateService.class.getName(), service.getComponent().getClassName());
		// The service is built from the very intent that was started and given one start command.
		Robolectric.buildService(BatteryModeActivity.BatteryUpdateService.class, service).create().startCommand(0, 1);
		// Idles the main looper so posted widget updates land before the labels are read.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("42%", text(R.id.text_battery));
		// With no mode chosen yet, the status label shows entry 4 of the modes array.
		assertEquals(app.getResources().getTextArray(R.array.modes)[4].toString(), text(R.id.text_status));
	}

	@Test
	public void bubbleOpensTheChooserAndTheChosenModeIsAppliedOnceAndShown() {
		// LIST_MODE opens Listmode and passes the current mode, 4, as RadioButtonId.
		tap("com.android.protips.LIST_MODE");
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Listmode.class.getName(), chooser.getComponent().getClassName());
		assertEquals(4, chooser.getIntExtra("RadioButtonId", -1));

		Listmode listmode = Robolectric.buildActivity(Listmode.class, chooser).setup().get();
		((RadioButton) listmode.findViewById(R.id.radioBtn2)).performClick();
		// Choosing radioBtn2 applies mode 2. Expected: one toast, DisplayBrightness started
		// exactly once (the second poll finds nothing), and the widget label switched to entry 2.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(DisplayBrightness.class.getName(), shadowOf(listmode).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(listmode).getNextStartedActivity());
		assertEquals(app.getResources().getTextArray(R.array.modes)[2].toString(), text(R.id.text_status));
	}

	@Test
	public void otherTapClosesBackgroundApps() {
		ActivityManager activities = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> running = new ArrayList<>();
		ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo();
		other.processName = "com.example.other";
		// The only running process, a package other than the app.
		running.add(other);
		shadowOf(activities).setProcesses(running);

		// CLOSE_BACKGROUND has ActivityManager kill that package's background processes and
		// confirms with the Close_Background toast.
		tap("com.android.protips.CLOSE_BACKGROUND");
		assertEquals("com.example.other", shadowOf(activities).getBackgroundPackage());
		assertEquals(app.getString(R.string.Close_Background), ShadowToast.getTextOfLatestToast());
	}

	private int batteryReceivers() {
		int count = 0;
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
			// Counts only BatteryLevelReceiver instances among the registered receivers.
			count += w.broadcastReceiver instanceof BatteryLevelReceiver ? 1 : 0;
		}
		return count;
	}

	@Test
	public void theServiceListensOnceHoweverOftenItStartsAndStopsListeningWhenDestroyed() {
		ServiceController<BatteryModeActivity.BatteryUpdateService> service =
				Robolectric.buildService(BatteryModeActivity.BatteryUpdateService.class).create();
		// Three start commands still leave one receiver, and destroy unregisters it.
		service.startCommand(0, 1).startCommand(0, 2).startCommand(0, 3);
		assertEquals(1, batteryReceivers());
		service.destroy();
		assertEquals(0, batteryReceivers());
	}

	@Test
	public void aRestartWithoutIntentArmsTheNextRun() {
		BatteryModeActivity.BatteryUpdateService service =
				Robolectric.buildService(BatteryModeActivity.BatteryUpdateService.class).create().get();
		// A null intent is what Android passes when it restarts a sticky service; the service must
		// then have an alarm whose PendingIntent starts it again.
		service.onStartCommand(null, 0, 1);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		Intent next = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(BatteryModeActivity.BatteryUpdateService.class.getName(), next.getComponent().getClassName());
	}
}
