package com.privaria.yunlauncher.soapwallpaper;

import android.view.View;

final class ThemeSettingsAltClickListener implements View.OnClickListener {

	private ThemeSettings settings;

	ThemeSettingsAltClickListener(ThemeSettings settings) {
		this.settings = settings;
	}

	@Override
	public final void onClick(View view) {
		ThemeSettings.showPreviousPreview(this.settings);
	}
}
