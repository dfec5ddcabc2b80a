package com.privaria.yunlauncher;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.privaria.yunlauncher.soapwallpaper.ThemeSettings;

import java.io.File;

/**
 * Downloads an APK after the user agrees, with a progress dialog, into the app's files, and hands
 * it to the package installer (DownloadClickListener, ApkDownloadThread, DownloadHandler). An APK
 * downloaded from the theme screen is a theme: it becomes the current theme once installed.
 */
public final class ApkInstaller {
	Context context;
	ProgressDialog dialog;
	FileDownloader downloader;
	String apkPath;
	String url;
	boolean isTheme;

	public void download(Context context, String url, String fileName) {
		this.context = context;
		this.url = url;
		this.apkPath = context.getFilesDir().getPath() + File.separator + fileName;
		this.isTheme = context instanceof ThemeSettings;
		new AlertDialog.Builder(context)
				.setTitle(R.string.notice_title)
				.setMessage(fileName)
				.setPositiveButton(R.string.yes, new DownloadClickListener(this))
				.setNegativeButton(R.string.no, new DismissClickListener(this))
				.show();
	}

	static void showMessage(ApkInstaller installer, String message) {
		Toast.makeText(installer.context, message, Toast.LENGTH_SHORT).show();
	}
}
