/*
 * Forwards each click, whatever view was clicked, to ThemeSettings.showPreviousPreview with the
 * settings screen given at construction.
 */
package com.privaria.yunlauncher.soapwallpaper;

import android.view.View;

final class PreviousPreviewClickListener implements View.OnClickListener {

	private ThemeSettings settings;

	PreviousPreviewClickListener(ThemeSettings settings) {
		this.settings = settings;
	}

	@Override
	public final void onClick(View view) {
		ThemeSettings.showPreviousPreview(this.settings);
	}
}
