/*
 * Callbacks for scroll position changes and for clicks on a view.
 */
package com.privaria.yunlauncher.soapwallpaper;

import android.view.View;

public interface ViewActionListener {

	public void onScrollToStart();

	public void onViewClicked(View view);

	public void onScrollToEnd();

	public void onScrolled();
}
