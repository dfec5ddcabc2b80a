/*
 * Fetches update information on a background thread and reports the outcome to the UI handler by
 * message code.
 */
package com.privaria.yunlauncher.soapwallpaper;

/**
 * 获取更新信息并通知界面的线程类
 */
public final class UpdateInfoThread extends Thread {
	private UpdateChecker owner;

	public UpdateInfoThread(UpdateChecker owner) {
		this.owner = owner;
	}

	public final void run() {
		try {
			// The field is cleared first so a failed fetch leaves null rather than the previous
			// info.
			owner.updateInfo = null;
			owner.updateInfo = new UpdateInfo(owner.context);
		} catch (Exception e) {
			e.printStackTrace();
			owner.uiHandler.sendEmptyMessage(1);
			return;
		}
		if (owner.updateInfo != null && owner.updateInfo.getDownloadUrl() != null)
			owner.uiHandler.sendEmptyMessage(4);
		else
			owner.uiHandler.sendEmptyMessage(2);
	}
}
