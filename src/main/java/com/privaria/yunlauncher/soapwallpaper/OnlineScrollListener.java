package com.privaria.yunlauncher.soapwallpaper;

/**
 * Scroll events of the online theme list, as LocalScrollListener does for the local one.
 */
final class OnlineScrollListener extends LocalScrollListener {

	OnlineScrollListener(ThemeSettings settings) {
		super(settings, true);
	}
}
