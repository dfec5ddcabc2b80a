package org.solnodor.LauncherFloatViewService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.solnodor.launcherwallpaperapk.WallpaperModel;

final class ShakeWallpaperReceiver extends BroadcastReceiver
{
	private ShakeWallPaperService service;
	
	ShakeWallpaperReceiver( ShakeWallPaperService s)
	{
		service = s;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();

		if (action.equals("com.privaria.yunlauncher.shakewallpaper"))
		{
			service.shakeEnabled = intent.getBooleanExtra("state", false);
			Log.d("yuyang", "ACTION_SHAKE_WALLPAPER");
		}
		else if (action.equals("com.privaria.yunlauncher.reloadwallpaper"))
		{
			// The list is cleared first so it holds only the reloaded wallpapers, with no
			// duplicates, and the index starts again at its front.
			service.wallpapers.clear();
			service.wallpaperIndex = 0;
			WallpaperModel.loadSoapWallpapers(service.wallpapers, service );
			Log.d("yuyang", "dbload");
		}
		else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
			// The detector stops on screen off and restarts on screen on. Any exception from start
			// is ignored.
			service.shakeDetector.stop();
		} else if (action.equals(Intent.ACTION_SCREEN_ON)){
			try
			{
				service.shakeDetector.start();
			}
			catch ( Exception e)
			{
				
			}
		}
	}
}
