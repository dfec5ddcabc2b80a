/*
 * Opens Listmode as the widget would, with mode 1 preset. It picks radioBtn3 and checks that mode
 * 3 is applied to system settings, announced by broadcast and followed by the brightness screen,
 * and that the chooser then closes.
 */
package org.solnodor.LauncherBatteryMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.provider.Settings;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.privaria.yunlauncher.R;

@RunWith(RobolectricTestRunner.class)
public class ListmodeTest {

	@Test
	public void choosingExtremeModeAppliesItAndTellsTheWidget() {
		// RadioButtonId 1 preselects radioBtn1 in the group.
		Intent start = new Intent().putExtra("RadioButtonId", 1);
		Listmode listmode = Robolectric.buildActivity(Listmode.class, start).setup().get();
		assertEquals(R.id.radioBtn1, ((RadioGroup) listmode.findViewById(R.id.radioGroup)).getCheckedRadioButtonId());

		((RadioButton) listmode.findViewById(R.id.radioBtn3)).performClick();

		// Mode 3 turns airplane mode on and sets screen_brightness to 51; both are read back from
		// Settings.System with 0 as the fallback.
		assertEquals(1, Settings.System.getInt(listmode.getContentResolver(), "airplane_mode_on", 0));
		assertEquals(51, Settings.System.getInt(listmode.getContentResolver(), "screen_brightness", 0));
		// findFirst().get() fails the test outright if no MODE_CHANGE_NEW broadcast was sent.
		Intent sent = shadowOf(listmode.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "com.android.batterymode.MODE_CHANGE_NEW".equals(i.getAction())).findFirst().get();
		assertEquals(3, sent.getIntExtra("RadioButtonId", -1));
		assertEquals("org.solnodor.LauncherBatteryMode.DisplayBrightness",
				shadowOf(listmode).getNextStartedActivity().getComponent().getClassName());
		assertTrue(listmode.isFinishing());
	}
}
