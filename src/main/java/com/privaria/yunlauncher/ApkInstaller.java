package com.privaria.yunlauncher;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.privaria.yunlauncher.soapwallpaper.ThemeSettings;

import java.io.File;

/**
 * Downloads an APK after the user agrees, with a progress dialog, into the app's files, and hands
 * it to the package installer (DownloadClickListener, ApkDownloadThread, DownloadHandler). The
 * launcher's tools name their app by its action. An APK downloaded from the theme screen is a
 * theme: it becomes the current theme once installed.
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
		this.url = apkUrl(context, url);
		this.apkPath = context.getFilesDir().getPath() + File.separator + fileName;
		this.isTheme = context instanceof ThemeSettings;
		new AlertDialog.Builder(context)
				.setTitle(R.string.notice_title)
				.setMessage(fileName)
				.setPositiveButton(R.string.yes, new DownloadClickListener(this))
				.setNegativeButton(R.string.no, new DismissClickListener(this))
				.show();
	}

	/**
	 * A tool's action (R.array.tool_apk_actions) stands for its app's APK address; anything else
	 * is the address itself.
	 */
	private static String apkUrl(Context context, String url) {
		final String[] actions = context.getResources().getStringArray(R.array.tool_apk_actions);
		final String[] urls = context.getResources().getStringArray(R.array.tool_apk_urls);
		for (int i = 0; i < actions.length; i++) {
			if (actions[i].equals(url)) {
				return urls[i];
			}
		}
		return url;
	}

	static void showMessage(ApkInstaller installer, String message) {
		Toast.makeText(installer.context, message, Toast.LENGTH_SHORT).show();
	}
}
