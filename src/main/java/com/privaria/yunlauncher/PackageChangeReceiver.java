/*
 * Keeps the launcher's workspace in step with package broadcasts. On a full uninstall, it deletes
 * the folder named after the package. When one of several fixed packages is added or replaced, it
 * swaps that package's placeholder item for a real launcher shortcut in the same cell and then
 * calls the matching launcher callback. When the stored theme package is added or replaced, it
 * applies that theme. The branches form one else-if chain, so at most one runs per broadcast.
 */
package com.privaria.yunlauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.privaria.yunlauncher.launchertheme.LauncherThemeManager;

import java.util.List;

final class PackageChangeReceiver extends BroadcastReceiver {
	/**
	 * The launcher whose workspace view, model, icon cache and pending placeholder fields every
	 * branch reads or changes; the receiver keeps no state of its own.
	 */
	private Launcher launcher;

	PackageChangeReceiver(Launcher paramLauncher) {
		this.launcher = paramLauncher;
	}
	
	// When one of the promoted apps gets installed, its placeholder on the workspace
	// is replaced by a real launcher shortcut at the same position.
	@Override
	public final void onReceive(Context paramContext, Intent paramIntent) {
		// Logs every action, including ones that match no branch below and are otherwise ignored.
		Log.v("Launcher", "action = " + paramIntent.getAction());
        // A removal that is part of an update carries EXTRA_REPLACING as true and is skipped here,
        // so a folder survives an app upgrade; only a full uninstall reaches deleteFolder.
        if ("android.intent.action.PACKAGE_REMOVED".equals(paramIntent.getAction())
        		&& !paramIntent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
    	    // The data URI reads package:<name>, and dropping its first 8 characters (the length
    	    // of "package:") leaves the bare name, e.g. "package:com.example.app" gives
    	    // "com.example.app"; the branch expects the intent to carry such a URI.
    	    String packageName = paramIntent.getData().toString().substring(8);
    		this.launcher.deleteFolder(packageName);
        }
        else if(("android.intent.action.PACKAGE_ADDED".equals(paramIntent.getAction()) || 
        		"android.intent.action.PACKAGE_REPLACED".equals(paramIntent.getAction())) &&
        		paramIntent.getData().toString().equals("package:com.privaria.game17vee_wifi")){
        	 // Stays null unless a launchable activity is found; the null check below on this
        	 // value decides whether the placeholder gets replaced at all.
        	 AppItem appItem = null;
     	    // Acts only when the launcher holds a pendingWifiItem placeholder; an install with
     	    // none recorded changes nothing.
     	    if (this.launcher.pendingWifiItem != null) {
     	      PackageManager localPackageManager1 = this.launcher.getPackageManager();
     	      // Same prefix stripping as in the removal branch; here the result always equals the
     	      // package compared in the condition above.
     	      String packageName = paramIntent.getData().toString().substring(8);
     	      // A MAIN intent in the LAUNCHER category, limited to this package, asks the package
     	      // manager for just the activities this package shows in an app list.
     	      Intent localIntent1 = new Intent("android.intent.action.MAIN", null);
     	      localIntent1.addCategory("android.intent.category.LAUNCHER");
     	      localIntent1.setPackage(packageName);
     	      List<ResolveInfo> localList = localPackageManager1.queryIntentActivities(localIntent1, 0);
     	      // A null result skips the rest; an empty list leaves appItem null, so the
     	      // placeholder stays, e.g. for a package that has no launcher activity.
     	      if (localList != null)
     	      {
     	        if (localList.size() > 0) {
     	            
     	            // When the package has several launcher activities, only the first one
     	            // returned becomes the shortcut.
     	            ResolveInfo info = (ResolveInfo) localList.get(0);
     	            // The AppItem supplies the title, icon bitmap and component name used below,
     	            // with the icon resolved through the launcher's icon cache.
     	            appItem = new AppItem(info, launcher.iconCache);
     	        }

     	        if (appItem != null) {
     	        	// The placeholder view is found by the item it is tagged with and removed from
     	        	// the workspace, then the item's database row is deleted, so it is gone both
     	        	// from the screen and from stored data.
     	        	launcher.workspace.removeView(launcher.workspace.findViewWithTag(launcher.pendingWifiItem));
     	        	LauncherModel.deleteItemFromDatabase(paramContext, launcher.pendingWifiItem);
     	            // Packs the shortcut the way the standard install-shortcut extras do: a name,
     	            // an icon bitmap and the intent to launch.
     	            Intent localIntent2 = new Intent();
     	          localIntent2.putExtra("android.intent.extra.shortcut.NAME", appItem.title);
     	          localIntent2.putExtra("android.intent.extra.shortcut.ICON", appItem.iconBitmap);
     	          // The launch intent names the exact resolved component as well as the package,
     	          // so the shortcut opens the activity picked above.
     	          Intent localIntent3 = new Intent("android.intent.action.MAIN");
     	          localIntent3.setComponent(appItem.componentName);
     	          localIntent3.setPackage(packageName);
     	          localIntent3.addCategory("android.intent.category.LAUNCHER");
     	          localIntent2.putExtra("android.intent.extra.shortcut.INTENT", localIntent3);
     	          // The new shortcut goes to the placeholder's screen and cell with a fixed 1x1
     	          // span, so it appears where the placeholder was.
     	          PendingAddInfo localItemInfo = new PendingAddInfo();
     	          localItemInfo.emptyCell = false;
     	          // The cast requires the pending item to be a ShortcutItem; any other item type
     	          // throws ClassCastException here.
     	          localItemInfo.screen = ((ShortcutItem)this.launcher.pendingWifiItem).screen;
                  localItemInfo.cellX = ((ShortcutItem)this.launcher.pendingWifiItem).cellX;
                  localItemInfo.cellY = ((ShortcutItem)this.launcher.pendingWifiItem).cellY;
                  localItemInfo.spanX = 1;
                  localItemInfo.spanY = 1;
     	          launcher.model.addShortcut(paramContext, localIntent2, localItemInfo, true);
     	          
     	          // Reached only after the swap has been queued, so this follow-up never fires
     	          // when no launcher activity was found.
     	          this.launcher.onWifiAppInstalled();
     	        }
     	      }
     	    }
        }else if (("android.intent.action.PACKAGE_ADDED".equals(paramIntent.getAction()) || 
        		"android.intent.action.PACKAGE_REPLACED".equals(paramIntent.getAction())) &&
        		paramIntent.getData().toString().equals("package:com.uucun105633.android.cms")){
           	 // Same placeholder swap as the branch above, for the package compared here and the
           	 // pendingStoreItem placeholder.
           	 AppItem appItem = null;
        	    // With no recorded pendingStoreItem, this install is ignored.
        	    if (this.launcher.pendingStoreItem != null) {
        	      PackageManager localPackageManager1 = this.launcher.getPackageManager();
        	      String packageName = paramIntent.getData().toString().substring(8);
        	      Intent localIntent1 = new Intent("android.intent.action.MAIN", null);
        	      localIntent1.addCategory("android.intent.category.LAUNCHER");
        	      localIntent1.setPackage(packageName);
        	      List<ResolveInfo> localList = localPackageManager1.queryIntentActivities(localIntent1, 0);
        	      if (localList != null)
        	      {
        	        // An empty activity list keeps appItem null and leaves the store placeholder
        	        // on screen.
        	        if (localList.size() > 0) {
        	            
        	            ResolveInfo info = (ResolveInfo) localList.get(0);
        	            appItem = new AppItem(info, launcher.iconCache);
        	        }

        	        if (appItem != null) {
        	        	// The view is removed before the stored row is deleted, clearing the
        	        	// placeholder before its replacement is queued.
        	        	launcher.workspace.removeView(launcher.workspace.findViewWithTag(launcher.pendingStoreItem));
        	        	LauncherModel.deleteItemFromDatabase(paramContext, launcher.pendingStoreItem);
	                    Intent localIntent2 = new Intent();
        	          localIntent2.putExtra("android.intent.extra.shortcut.NAME", appItem.title);
        	          localIntent2.putExtra("android.intent.extra.shortcut.ICON", appItem.iconBitmap);
        	          Intent localIntent3 = new Intent("android.intent.action.MAIN");
        	          localIntent3.setComponent(appItem.componentName);
        	          localIntent3.setPackage(packageName);
        	          localIntent3.addCategory("android.intent.category.LAUNCHER");
        	          localIntent2.putExtra("android.intent.extra.shortcut.INTENT", localIntent3);
        	          PendingAddInfo localItemInfo = new PendingAddInfo();
        	          localItemInfo.emptyCell = false;
        	          // Screen and cell come from the store placeholder, so the shortcut lands in
        	          // the same 1x1 cell.
        	          localItemInfo.screen = ((ShortcutItem)this.launcher.pendingStoreItem).screen;
                      localItemInfo.cellX = ((ShortcutItem)this.launcher.pendingStoreItem).cellX;
                      localItemInfo.cellY = ((ShortcutItem)this.launcher.pendingStoreItem).cellY;
                      localItemInfo.spanX = 1;
                      localItemInfo.spanY = 1;
        	          launcher.model.addShortcut(paramContext, localIntent2, localItemInfo, true);
        	          
        	    		// Called only when the store placeholder was actually replaced.
        	    		this.launcher.onStoreAppInstalled();
        	        }
        	      }
        	    }
            }else if (("android.intent.action.PACKAGE_ADDED".equals(paramIntent.getAction()) || 
            		"android.intent.action.PACKAGE_REPLACED".equals(paramIntent.getAction())) &&
            		paramIntent.getData().toString().equals("package:com.privaria.easyGame")){
                // Same flow for the pendingEasyGameItem placeholder; reaching this branch means
                // every earlier package test failed.
                AppItem appItem = null;
             	    // A null pendingEasyGameItem makes the broadcast a no-op.
             	    if (this.launcher.pendingEasyGameItem != null) {
             	      PackageManager localPackageManager1 = this.launcher.getPackageManager();
             	      String packageName = paramIntent.getData().toString().substring(8);
             	      Intent localIntent1 = new Intent("android.intent.action.MAIN", null);
             	      localIntent1.addCategory("android.intent.category.LAUNCHER");
             	      localIntent1.setPackage(packageName);
             	      List<ResolveInfo> localList = localPackageManager1.queryIntentActivities(localIntent1, 0);
             	      if (localList != null)
             	      {
             	        if (localList.size() > 0) {
             	            
             	            ResolveInfo info = (ResolveInfo) localList.get(0);
             	            // Again, the first launcher activity found supplies the component,
             	            // title and icon.
             	            appItem = new AppItem(info, launcher.iconCache);
             	        }

             	        if (appItem != null) {
             	        	launcher.workspace.removeView(launcher.workspace.findViewWithTag(launcher.pendingEasyGameItem));
             	        	LauncherModel.deleteItemFromDatabase(paramContext, launcher.pendingEasyGameItem);
 	                        Intent localIntent2 = new Intent();
             	          localIntent2.putExtra("android.intent.extra.shortcut.NAME", appItem.title);
             	          localIntent2.putExtra("android.intent.extra.shortcut.ICON", appItem.iconBitmap);
             	          Intent localIntent3 = new Intent("android.intent.action.MAIN");
             	          localIntent3.setComponent(appItem.componentName);
             	          localIntent3.setPackage(packageName);
             	          localIntent3.addCategory("android.intent.category.LAUNCHER");
             	          localIntent2.putExtra("android.intent.extra.shortcut.INTENT", localIntent3);
             	          PendingAddInfo localItemInfo = new PendingAddInfo();
             	          localItemInfo.emptyCell = false;
             	          // Copies the placeholder's position; the span is one cell whatever the
             	          // placeholder occupied.
             	          localItemInfo.screen = ((ShortcutItem)this.launcher.pendingEasyGameItem).screen;
                          localItemInfo.cellX = ((ShortcutItem)this.launcher.pendingEasyGameItem).cellX;
                          localItemInfo.cellY = ((ShortcutItem)this.launcher.pendingEasyGameItem).cellY;
                          localItemInfo.spanX = 1;
                          localItemInfo.spanY = 1;
             	          launcher.model.addShortcut(paramContext, localIntent2, localItemInfo, true);
             	          
             	    		// Runs only after a successful swap for this package.
             	    		this.launcher.onEasyGameInstalled();
             	        }
             	      }
             	    }
                }else if (("android.intent.action.PACKAGE_ADDED".equals(paramIntent.getAction()) || 
                		"android.intent.action.PACKAGE_REPLACED".equals(paramIntent.getAction())) &&
                		paramIntent.getData().toString().equals("package:com.privaria.easyting")){
                    // Same flow for the pendingEasyTingItem placeholder and the package compared
                    // just above.
                    AppItem appItem = null;
                 	    // Nothing happens unless a pendingEasyTingItem placeholder is recorded.
                 	    if (this.launcher.pendingEasyTingItem != null) {
                 	      PackageManager localPackageManager1 = this.launcher.getPackageManager();
                 	      String packageName = paramIntent.getData().toString().substring(8);
                 	      Intent localIntent1 = new Intent("android.intent.action.MAIN", null);
                 	      localIntent1.addCategory("android.intent.category.LAUNCHER");
                 	      localIntent1.setPackage(packageName);
                 	      List<ResolveInfo> localList = localPackageManager1.queryIntentActivities(localIntent1, 0);
                 	      if (localList != null)
                 	      {
                 	        // No launcher activity means no AppItem, and the placeholder is kept.
                 	        if (localList.size() > 0) {
                 	            
                 	            ResolveInfo info = (ResolveInfo) localList.get(0);
                 	            appItem = new AppItem(info, launcher.iconCache);
                 	        }

                 	        if (appItem != null) {
                 	        	// The placeholder is taken off the workspace and out of the
                 	        	// database before the shortcut is built.
                 	        	launcher.workspace.removeView(launcher.workspace.findViewWithTag(launcher.pendingEasyTingItem));
                 	        	LauncherModel.deleteItemFromDatabase(paramContext, launcher.pendingEasyTingItem);
     	                        Intent localIntent2 = new Intent();
                 	          localIntent2.putExtra("android.intent.extra.shortcut.NAME", appItem.title);
                 	          localIntent2.putExtra("android.intent.extra.shortcut.ICON", appItem.iconBitmap);
                 	          Intent localIntent3 = new Intent("android.intent.action.MAIN");
                 	          localIntent3.setComponent(appItem.componentName);
                 	          localIntent3.setPackage(packageName);
                 	          localIntent3.addCategory("android.intent.category.LAUNCHER");
                 	          localIntent2.putExtra("android.intent.extra.shortcut.INTENT", localIntent3);
                 	          PendingAddInfo localItemInfo = new PendingAddInfo();
                 	          localItemInfo.emptyCell = false;
                 	          // The position is copied from the placeholder; the cast needs it to
                 	          // be a ShortcutItem.
                 	          localItemInfo.screen = ((ShortcutItem)this.launcher.pendingEasyTingItem).screen;
                              localItemInfo.cellX = ((ShortcutItem)this.launcher.pendingEasyTingItem).cellX;
                              localItemInfo.cellY = ((ShortcutItem)this.launcher.pendingEasyTingItem).cellY;
                              localItemInfo.spanX = 1;
                              localItemInfo.spanY = 1;
                 	          launcher.model.addShortcut(paramContext, localIntent2, localItemInfo, true);
                 	          
                 	    		// Follow-up for this package, called only when the shortcut was
                 	    		// queued.
                 	    		this.launcher.onEasyTingInstalled();
                 	        }
                 	      }
                 	    }
                    }else if (("android.intent.action.PACKAGE_ADDED".equals(paramIntent.getAction()) || 
                    		"android.intent.action.PACKAGE_REPLACED".equals(paramIntent.getAction())) &&
                    		paramIntent.getData().toString().equals("package:com.privaria.project.ime")){
                        // Same flow for the pendingImeItem placeholder.
                        AppItem appItem = null;
                     	    // Without a pendingImeItem, this install is ignored.
                     	    if (this.launcher.pendingImeItem != null) {
                     	      PackageManager localPackageManager1 = this.launcher.getPackageManager();
                     	      String packageName = paramIntent.getData().toString().substring(8);
                     	      Intent localIntent1 = new Intent("android.intent.action.MAIN", null);
                     	      localIntent1.addCategory("android.intent.category.LAUNCHER");
                     	      localIntent1.setPackage(packageName);
                     	      List<ResolveInfo> localList = localPackageManager1.queryIntentActivities(localIntent1, 0);
                     	      if (localList != null)
                     	      {
                     	        // An empty result leaves appItem null, so the placeholder stays
                     	        // untouched.
                     	        if (localList.size() > 0) {
                     	            
                     	            ResolveInfo info = (ResolveInfo) localList.get(0);
                     	            appItem = new AppItem(info, launcher.iconCache);
                     	        }

                     	        if (appItem != null) {
                     	        	// Drops the placeholder view, then its stored row.
                     	        	launcher.workspace.removeView(launcher.workspace.findViewWithTag(launcher.pendingImeItem));
                     	        	LauncherModel.deleteItemFromDatabase(paramContext, launcher.pendingImeItem);
     	 	                        Intent localIntent2 = new Intent();
                     	          localIntent2.putExtra("android.intent.extra.shortcut.NAME", appItem.title);
                     	          localIntent2.putExtra("android.intent.extra.shortcut.ICON", appItem.iconBitmap);
                     	          Intent localIntent3 = new Intent("android.intent.action.MAIN");
                     	          localIntent3.setComponent(appItem.componentName);
                     	          localIntent3.setPackage(packageName);
                     	          localIntent3.addCategory("android.intent.category.LAUNCHER");
                     	          localIntent2.putExtra("android.intent.extra.shortcut.INTENT", localIntent3);
                     	          PendingAddInfo localItemInfo = new PendingAddInfo();
                     	          localItemInfo.emptyCell = false;
                     	          // Reuses the placeholder's screen and cell for the 1x1 shortcut.
                     	          localItemInfo.screen = ((ShortcutItem)this.launcher.pendingImeItem).screen;
                                  localItemInfo.cellX = ((ShortcutItem)this.launcher.pendingImeItem).cellX;
                                  localItemInfo.cellY = ((ShortcutItem)this.launcher.pendingImeItem).cellY;
                                  localItemInfo.spanX = 1;
                                  localItemInfo.spanY = 1;
                     	          launcher.model.addShortcut(paramContext, localIntent2, localItemInfo, true);
                     	          
                     	    		// Fires only after the placeholder has been swapped.
                     	    		this.launcher.onImeInstalled();
                     	        }
                     	      }
                     	    }
                        }else if (("android.intent.action.PACKAGE_ADDED".equals(paramIntent.getAction()) || 
                        		"android.intent.action.PACKAGE_REPLACED".equals(paramIntent.getAction())) &&
                        		paramIntent.getData().toString().equals("package:com.privaria.wallpaperapk")){
                            // Same flow for the pendingWallpaperItem placeholder.
                            AppItem appItem = null;
                         	    // A null pendingWallpaperItem skips the whole branch.
                         	    if (this.launcher.pendingWallpaperItem != null) {
                         	      PackageManager localPackageManager1 = this.launcher.getPackageManager();
                         	      String packageName = paramIntent.getData().toString().substring(8);
                         	      Intent localIntent1 = new Intent("android.intent.action.MAIN", null);
                         	      localIntent1.addCategory("android.intent.category.LAUNCHER");
                         	      localIntent1.setPackage(packageName);
                         	      List<ResolveInfo> localList = localPackageManager1.queryIntentActivities(localIntent1, 0);
                         	      if (localList != null)
                         	      {
                         	        // If the package exposes no launcher activity, nothing on the
                         	        // workspace changes.
                         	        if (localList.size() > 0) {
                         	            
                         	            ResolveInfo info = (ResolveInfo) localList.get(0);
                         	            appItem = new AppItem(info, launcher.iconCache);
                         	        }

                         	        if (appItem != null) {
                         	        	// The placeholder leaves the screen and the database
                         	        	// before the replacement is added.
                         	        	launcher.workspace.removeView(launcher.workspace.findViewWithTag(launcher.pendingWallpaperItem));
                         	        	LauncherModel.deleteItemFromDatabase(paramContext, launcher.pendingWallpaperItem);
         	 	                        Intent localIntent2 = new Intent();
                         	          localIntent2.putExtra("android.intent.extra.shortcut.NAME", appItem.title);
                         	          localIntent2.putExtra("android.intent.extra.shortcut.ICON", appItem.iconBitmap);
                         	          Intent localIntent3 = new Intent("android.intent.action.MAIN");
                         	          localIntent3.setComponent(appItem.componentName);
                         	          localIntent3.setPackage(packageName);
                         	          localIntent3.addCategory("android.intent.category.LAUNCHER");
                         	          localIntent2.putExtra("android.intent.extra.shortcut.INTENT", localIntent3);
                         	          PendingAddInfo localItemInfo = new PendingAddInfo();
                         	          localItemInfo.emptyCell = false;
                         	          // The shortcut takes over the placeholder's cell on the same
                         	          // screen.
                         	          localItemInfo.screen = ((ShortcutItem)this.launcher.pendingWallpaperItem).screen;
                                      localItemInfo.cellX = ((ShortcutItem)this.launcher.pendingWallpaperItem).cellX;
                                      localItemInfo.cellY = ((ShortcutItem)this.launcher.pendingWallpaperItem).cellY;
                                      localItemInfo.spanX = 1;
                                      localItemInfo.spanY = 1;
                         	          launcher.model.addShortcut(paramContext, localIntent2, localItemInfo, true);
                         	          
                         	          // Called only after the swap for this package.
                         	          this.launcher.onWallpaperAppInstalled();
                         	        }
                         	      }
                         	    }
                            }else if (("android.intent.action.PACKAGE_ADDED".equals(paramIntent.getAction()) || 
                            		"android.intent.action.PACKAGE_REPLACED".equals(paramIntent.getAction())) &&
                            		paramIntent.getData().toString().equals("package:com.privaria.cameramanager")){
                                // Same flow for the pendingMeituItem placeholder and the package
                                // compared just above.
                                AppItem appItem = null;
                             	    // Only a recorded pendingMeituItem lets this branch continue.
                             	    if (this.launcher.pendingMeituItem != null) {
                             	      PackageManager localPackageManager1 = this.launcher.getPackageManager();
                             	      String packageName = paramIntent.getData().toString().substring(8);
                             	      Intent localIntent1 = new Intent("android.intent.action.MAIN", null);
                             	      localIntent1.addCategory("android.intent.category.LAUNCHER");
                             	      localIntent1.setPackage(packageName);
                             	      List<ResolveInfo> localList = localPackageManager1.queryIntentActivities(localIntent1, 0);
                             	      if (localList != null)
                             	      {
                             	        // An empty activity list keeps the placeholder in place.
                             	        if (localList.size() > 0) {
                             	            
                             	            ResolveInfo info = (ResolveInfo) localList.get(0);
                             	            appItem = new AppItem(info, launcher.iconCache);
                             	        }

                             	        if (appItem != null) {
                             	        	// The view is removed by its tag, then the item's row
                             	        	// is deleted.
                             	        	launcher.workspace.removeView(launcher.workspace.findViewWithTag(launcher.pendingMeituItem));
                             	        	LauncherModel.deleteItemFromDatabase(paramContext, launcher.pendingMeituItem);
            	 	                        Intent localIntent2 = new Intent();
                             	          localIntent2.putExtra("android.intent.extra.shortcut.NAME", appItem.title);
                             	          localIntent2.putExtra("android.intent.extra.shortcut.ICON", appItem.iconBitmap);
                             	          Intent localIntent3 = new Intent("android.intent.action.MAIN");
                             	          localIntent3.setComponent(appItem.componentName);
                             	          localIntent3.setPackage(packageName);
                             	          localIntent3.addCategory("android.intent.category.LAUNCHER");
                             	          localIntent2.putExtra("android.intent.extra.shortcut.INTENT", localIntent3);
                             	          PendingAddInfo localItemInfo = new PendingAddInfo();
                             	          localItemInfo.emptyCell = false;
                             	          // The placeholder's screen and cell carry over to the
                             	          // new 1x1 shortcut.
                             	          localItemInfo.screen = ((ShortcutItem)this.launcher.pendingMeituItem).screen;
                                          localItemInfo.cellX = ((ShortcutItem)this.launcher.pendingMeituItem).cellX;
                                          localItemInfo.cellY = ((ShortcutItem)this.launcher.pendingMeituItem).cellY;
                                          localItemInfo.spanX = 1;
                                          localItemInfo.spanY = 1;
                             	          launcher.model.addShortcut(paramContext, localIntent2, localItemInfo, true);
                             	          
                             	          // Runs only when the shortcut was actually queued.
                             	          this.launcher.onMeituInstalled();
                             	        }
                             	      }
                             	    }
                              }else if ((("android.intent.action.PACKAGE_ADDED".equals(paramIntent.getAction()))||
                            		  ("android.intent.action.PACKAGE_REPLACED".equals(paramIntent.getAction())))
                            		  &&paramIntent.getData().toString().equals("package:"+LauncherThemeManager.getThemePackage(paramContext, ""))){
                            	  // Reached only when no fixed-package branch matched and the
                            	  // package equals the one LauncherThemeManager reports for this
                            	  // context; the theme package is looked up again here and
                            	  // applied.
                            	  LauncherThemeManager.applyTheme(paramContext, LauncherThemeManager.getThemePackage(paramContext, ""));
                                  // clearTheme runs after applyTheme because applyTheme re-reads
                                  // the theme package through getThemePackage; this branch touches
                                  // no placeholder or shortcut.
                                  LauncherThemeManager.clearTheme(paramContext, "");
                              }
    }
}
