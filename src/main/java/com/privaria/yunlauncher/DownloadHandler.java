/*
 * Runs on the thread that owns this handler and turns the downloader's result codes into UI work.
 * Code 1 updates the progress bar. Code 2 ends a download by optionally applying a theme and then
 * opening the package installer. Code 3 dismisses the dialog and reports failure. Other codes are
 * ignored.
 */
package com.privaria.yunlauncher;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.privaria.yunlauncher.launchertheme.LauncherThemeManager;

import java.io.File;

/**
 * <p>通过Handler来进行UI线程与下载子线程的沟通.
 *
 */

final class DownloadHandler extends Handler {
	DownloadHandler(ApkInstaller apkInstaller) {
		installer = apkInstaller;
	}

	private ApkInstaller installer;

	@Override
	public final void handleMessage(Message msg) {
		// 判断当前线程是否已经被中断.
		if(Thread.currentThread().isInterrupted()){
			return;
		}
		switch(msg.what) {
			// 如果是更新状态,那么就更新Dialog上的进度条以及进程的百分比.
			case 1 : {
				int currentBytes = installer.downloader.getDownloadedBytes();
				int fullBytes = installer.downloader.getTotalLength();
				// The product is computed as a long so that large files cannot overflow int; for
				// example, 5,000 of 20,000 bytes gives 500,000 / 20,000 = 25 percent.
				int currentPercent = (int)(currentBytes * 100L / fullBytes);
				installer.dialog.setProgress(currentPercent);
				break;
			}
				// 如果下载成功,那么解除显示,进行下一步的安装的桌面更新.
			case 2:
				installer.dialog.dismiss();
				File apkFile = new File(installer.apkPath);
                // 如果是主题，那么这里就启动主题的应用Intent.
                if (installer.isTheme) {
                	PackageManager pm = installer.context.getPackageManager();
                    PackageInfo packageInfo = pm.getPackageArchiveInfo(installer.apkPath, PackageManager.GET_ACTIVITIES);
                    // An archive that cannot be parsed ends the case here, so neither the finished
                    // message nor the install screen appears.
                    if (packageInfo == null) {
                    	ApkInstaller.showMessage(installer, installer.context.getString(R.string.wrong_theme_apk));
                        break;
                    }
                   
                    LauncherThemeManager.applyTheme(installer.context, packageInfo.packageName);
                   
                }
                // 然后启动安装Intent.
				ApkInstaller.showMessage(installer, installer.context.getString(R.string.download_finished));
				Intent intent = new Intent();
				// The new-task flag lets startActivity work from a context that is not an
				// Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(apkFile),"application/vnd.android.package-archive");
				installer.context.startActivity(intent);
				break;
			case 3:
				//如果下载失败,那么就给出下载失败的提示.
				installer.dialog.dismiss();
				ApkInstaller.showMessage(installer, installer.context.getString(R.string.download_apk_failed));
				break;
			default:
				break;
		}
	}
}
