package com.privaria.yunlauncher.soapwallpaper;

public interface ScrollListener {

	public void onRefresh();

	/**
	 * Receives the index of the selected page.
	 */
	public void onPageSelected(int i);

	public void onCancel();

	public void onDismiss();
}
