package com.privaria.yunlauncher.soapwallpaper;

public interface ScrollListener {

	public void onScrollToStart();

	/**
	 * Receives the list index of the tapped item.
	 */
	public void onItemSelected(int i);

	public void onScrollToEnd();

	public void onScrolled();
}
