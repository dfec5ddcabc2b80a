/*
 * Turns the ringer mode into a two-state toggle. stateOf reads the mode, applyToggle sets it and
 * redraws at once, and onReceiveIntent redraws on a ringer broadcast. Vibrate counts as off, since
 * only RINGER_MODE_NORMAL gives 1.
 */
package com.privaria.yunlauncher.appwidget;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.privaria.yunlauncher.R;

/**
 * Toggle 6: the ringer, normal (on) or silent (off), through AudioManager.
 */
final class SoundToggle extends AbstractToggleWidget {

	public int getWidgetViewId() {
		// The slot follows ToggleHost's current order, so it is 0 when sound is not among the
		// first four shown.
		return ToggleHost.getViewId(ToggleHost.getToggle(6));
	}

	public int getIconResource(int state) {
		int icon = R.drawable.ic_appwidget_settings_sound_intermediate;
		switch (state) {
		case 0:
			icon = R.drawable.ic_appwidget_settings_sound_off;
			break;
		case 1:
			icon = R.drawable.ic_appwidget_settings_sound_on;
			break;
		}
		// Recorded under id 6 for ToggleHost.getIconResource; any state besides 0 or 1 records the
		// intermediate icon.
		ToggleHost.icons[6] = icon;
		return icon;
	}

	public int stateOf(Context context) {
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL ? 1 : 0;
	}

	public void onReceiveIntent(Context context, Intent intent) {
		if (AudioManager.RINGER_MODE_CHANGED_ACTION.equals(intent.getAction())) {
			applyState(context, stateOf(context));
		}
	}

	protected void applyToggle(Context context, boolean enabled) {
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audio.setRingerMode(enabled ? AudioManager.RINGER_MODE_NORMAL : AudioManager.RINGER_MODE_SILENT);
		// Redraws from the mode AudioManager now reports, not from the requested one.
		applyState(context, stateOf(context));
	}
}
