/*
 * Checks for and offers application updates. checkUpdate records whether the check is silent,
 * shows a spinner dialog unless it is, and starts UpdateInfoThread. The static helpers are then
 * called with this checker to hide the spinner, mark cancellation and present the fetched
 * updateInfo. showAutoUpdateDialog shows a dialog only when an update exists, while
 * showUpdateResult also shows toasts when the app is current or the info lacks a version name. The
 * context constructor prepares an APK FileDownloader that targets tmp.apk in the app's files
 * directory.
 */
package com.privaria.yunlauncher.soapwallpaper;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.widget.Toast;

import com.privaria.yunlauncher.FileDownloader;
import com.privaria.yunlauncher.R;

public final class UpdateChecker {
	
	private final int stateIdle=1;
	private final int stateChecking=2;
	private final int stateDownloading=3;
	private final int stateInstalled=4;
	
	String apkPath;
	FileDownloader apkDownloader;
	
	/**
	 * Set by each checkUpdate call; when true, no checking dialog is shown.
	 */
	boolean silent;
	
	
	Context context;
	Handler uiHandler=new UpdateResultHandler(this);
	private Handler handler=new ApkHandler(this);
	
	ProgressDialog checkingDialog;
	ProgressDialog updateDialog;
	UpdateInfo updateInfo;
	String downloadUrl;
	/**
	 * Once setCancelled has set it, both result helpers show nothing.
	 */
	boolean cancelled=false;
	
	/**
	 * Leaves context, apkPath and apkDownloader null; only the context constructor sets them up.
	 */
	public UpdateChecker(){
	}
	public UpdateChecker(Context context){
		this.context=context;
		apkPath=this.context.getFilesDir().getPath()+"/tmp.apk";
		apkDownloader=new FileDownloader(context, handler, apkPath);
	}
	

	/**
	 * Builds the spinner once and reuses it; passing false dismisses that same instance.
	 */
	private void showCheckingDialog(boolean show) {
		if (checkingDialog == null) {
			checkingDialog = new ProgressDialog(context);
			checkingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			checkingDialog.setMessage(context.getResources().getString(
					R.string.getting_updateinfo));
			checkingDialog.setIndeterminate(false);
			checkingDialog.setCancelable(true);
			checkingDialog.setOnCancelListener(new ProgressCancelListener(this));
		}
		if (show) {
			checkingDialog.show();
		} else {
			checkingDialog.dismiss();
		}
	}

	public void checkUpdate(boolean silent) {
		this.silent=silent;
		if(!this.silent){
		    showCheckingDialog(true);
		}
		new UpdateInfoThread(this).start();
	}
	
	/**
	 * duration is passed straight to Toast.
	 */
	final void showToast(int duration,String str){
		Toast.makeText(context, str, duration).show();
	}
	
	/**
	 * Returns 0 when the package cannot be found.
	 */
	private static int getVersionCode(Context context) { 
        PackageManager packageManager = context.getPackageManager(); 
        PackageInfo packageInfo;
        int versionCode = 0;
		try {
			packageInfo = packageManager.getPackageInfo( 
			        context.getPackageName(), 0); 
			versionCode = packageInfo.versionCode; 
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        return versionCode; 
    }
	
	
    /**
     * Returns an empty string when the name is missing or empty, or when the package cannot be
     * found.
     */
    private static String getVersionName(Context context) { 
    	String str="";
    	PackageManager packageManager = context.getPackageManager(); 
        PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo( 
			        context.getPackageName(), 0);
            if (packageInfo.versionName != null
                    && packageInfo.versionName.length() > 0) {
                str=packageInfo.versionName;
            }
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        return str; 
    } 

	/**
	 * Closes the checking spinner from outside, building the dialog first if none exists yet.
	 */
	static void hideCheckingDialog(UpdateChecker checker) {
		checker.showCheckingDialog(false);
	}

	/**
	 * Always returns true.
	 */
	static boolean setCancelled(UpdateChecker checker) {
		checker.cancelled = true;
		return true;
	}

	// Shows the update dialog only when a newer version is available
	static void showAutoUpdateDialog(UpdateChecker checker) {
		// An update needs a different version name and a strictly higher version code. For
		// example, installed 1.2 with code 12 against remote 1.3 with code 13 qualifies, but
		// remote 1.3 with code 12 does not.
		if (!checker.cancelled) {
			String versionName = getVersionName(checker.context);
			int versionCode = getVersionCode(checker.context);
			if (checker.updateInfo != null
					&& !versionName.equals(checker.updateInfo.getVersionName())
					&& versionCode < checker.updateInfo.getVersionCode()
					&& checker.updateInfo.getVersionName() != null) {
				String force = "0".equals(checker.updateInfo.getForceUpdate())
						? checker.context.getString(R.string.yes)
						: checker.context.getString(R.string.no);
				// The message lists version, description, size, date and force flag, one per line;
				// the positive button goes to UpdateConfirmListener and the negative one to
				// UpdateCancelListener.
				new AlertDialog.Builder(checker.context)
						.setTitle(checker.context.getString(R.string.update_info))
						.setMessage(checker.context.getString(R.string.version_info) + ":" + checker.updateInfo.getVersionName() + "\n"
								+ checker.context.getString(R.string.update_info) + ":" + checker.updateInfo.getDescription() + "\n"
								+ checker.context.getString(R.string.file_size) + ":" + checker.updateInfo.getFileSize() + "\n"
								+ checker.context.getString(R.string.update_date) + ":" + checker.updateInfo.getUpdateDate() + "\n"
								+ checker.context.getString(R.string.is_force_update) + ":" + force)
						.setPositiveButton(checker.context.getString(R.string.update),
								new UpdateConfirmListener(checker))
						.setNegativeButton(checker.context.getString(R.string.cancel),
								new UpdateCancelListener(checker))
						.create().show();
			}
		}
	}

	// Shows the update dialog, or tells the user that no update is available or the network failed
	static boolean showUpdateResult(UpdateChecker checker) {
		// With cancellation or a null updateInfo, nothing is shown. A null remote version name
		// gives the network error toast. A version that does not qualify, e.g. remote code 12
		// against installed 12, gives the already-newest toast.
		if (!checker.cancelled && checker.updateInfo != null) {
			String versionName = getVersionName(checker.context);
			int versionCode = getVersionCode(checker.context);
			if (checker.updateInfo != null && checker.updateInfo.getVersionName() != null) {
				if (!versionName.equals(checker.updateInfo.getVersionName())
						&& versionCode < checker.updateInfo.getVersionCode()
						&& checker.updateInfo.getVersionName() != null) {
					String force = "0".equals(checker.updateInfo.getForceUpdate())
							? checker.context.getString(R.string.yes)
							: checker.context.getString(R.string.no);
					new AlertDialog.Builder(checker.context)
							.setTitle(checker.context.getString(R.string.update_info))
							.setMessage(checker.context.getString(R.string.version_info) + ":" + checker.updateInfo.getVersionName() + "\n"
									+ checker.context.getString(R.string.update_info) + ":" + checker.updateInfo.getDescription() + "\n"
									+ checker.context.getString(R.string.file_size) + ":" + checker.updateInfo.getFileSize() + "\n"
									+ checker.context.getString(R.string.update_date) + ":" + checker.updateInfo.getUpdateDate() + "\n"
									+ checker.context.getString(R.string.is_force_update) + ":" + force)
							.setPositiveButton(checker.context.getString(R.string.update),
									new UpdateConfirmListener(checker))
							.setNegativeButton(checker.context.getString(R.string.cancel),
									new UpdateCancelListener(checker))
							.create().show();
				} else {
					checker.showToast(Toast.LENGTH_LONG, checker.context.getString(R.string.already_newest));
				}
			} else {
				checker.showToast(Toast.LENGTH_LONG, checker.context.getString(R.string.error_cannot_access_net));
			}
		}
		// Every path returns false.
		return false;
	}

}
