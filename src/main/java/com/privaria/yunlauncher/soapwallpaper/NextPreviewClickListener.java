/*
 * Forwards each click, whatever view was clicked, to ThemeSettings.showNextPreview with the
 * settings screen given at construction.
 */
package com.privaria.yunlauncher.soapwallpaper;

import android.view.View;

final class NextPreviewClickListener implements View.OnClickListener {

	private ThemeSettings settings;

	NextPreviewClickListener(ThemeSettings settings) {
		this.settings = settings;
	}

	@Override
	public final void onClick(View view) {
		ThemeSettings.showNextPreview(this.settings);
	}
}
