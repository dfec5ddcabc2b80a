package com.privaria.yunlauncher.soapwallpaper;

import android.view.View;

/**
 * Callbacks for user actions on a view; onViewClicked receives the clicked view.
 */
public interface ViewActionListener {

	public void onRefresh();

	public void onViewClicked(View paramView);

	public void onCancel();

	public void onDismiss();
}
