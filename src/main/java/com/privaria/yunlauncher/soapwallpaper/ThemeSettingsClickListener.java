package com.privaria.yunlauncher.soapwallpaper;

import android.view.View;

final class ThemeSettingsClickListener implements View.OnClickListener {

	private ThemeSettings settings;

	ThemeSettingsClickListener(ThemeSettings settings) {
		this.settings = settings;
	}

	@Override
	public final void onClick(View view) {
		ThemeSettings.showNextPreview(this.settings);
	}
}
