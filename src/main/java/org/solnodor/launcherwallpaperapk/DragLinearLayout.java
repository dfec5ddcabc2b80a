/*
 * Serves as one of three drop targets, told apart by view id: swing, remove and download. Entering
 * and leaving a target swaps its background, and for remove also the minus icon in janText, to
 * show the hover. On a drop, swing and remove mark the dragged wallpapers with state 1 or -1 and
 * hand them to the activity's loader. Download starts an image download if external storage is
 * mounted. The drag source is cast to WallpaperLoadPageViewGroup, and its activity supplies the
 * shared state.
 */
package org.solnodor.launcherwallpaperapk;

import android.content.Context;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.privaria.yunlauncher.DragView;
import com.privaria.yunlauncher.DropTarget;
import com.privaria.yunlauncher.DragSource;
import com.privaria.yunlauncher.R;

import java.util.ArrayList;

public class DragLinearLayout extends LinearLayout implements DropTarget {

	public DragLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	@Override
	public void onDrop(DragSource target, int originX, int originY, int offsetX, int offsetY,
			Object dragInfo) {
		// The target's background goes back to its idle look, the same look onDragExit sets.
		if (getId() == R.id.linearLayout_swing) {
			LinearLayout bgLayout = (LinearLayout) findViewById(R.id.linearLayout2);
			bgLayout.setBackgroundResource(R.drawable.heitao);
		}else if (getId() == R.id.linearLayout_remove) {
			LinearLayout bgLayout = (LinearLayout) findViewById(R.id.linearLayout4);
			bgLayout.setBackgroundResource(R.drawable.changtiaodibu);
		}else if (getId() == R.id.linearLayout_download) {
			LinearLayout bgLayout = (LinearLayout) findViewById(R.id.linearLayout3);
			bgLayout.setBackgroundResource(R.drawable.heitao);
		}

		WallpaperItem item = (WallpaperItem) dragInfo;
		

	    // The drag source is cast to WallpaperLoadPageViewGroup, and its activity holds the
	    // selection and the loader used below.
	    WallpaperLoadPageViewGroup viewGroup = (WallpaperLoadPageViewGroup) target;
		WelcomActivity activity = viewGroup.activity;
		
		if(item == null | !(item instanceof WallpaperItem)) {
			return;
		}
		Log.d("yuyang", "onDrop");
		if (getId() == R.id.linearLayout_swing || getId() == R.id.linearLayout_remove) {
			ArrayList<WallpaperItem> items = new ArrayList<WallpaperItem>();
			
			// State 1 marks items for the swing set and -1 for removal. It is written onto each
			// collected item before the loader gets the list.
			int state = 0;
			if (getId() == R.id.linearLayout_remove) {
				state = -1;
			} else {
				state = 1;
			}
			
			if(item.kind == WallpaperItem.KIND_FILE_LOCAL) {
				// When select-all is on and at least one item is checked, every checked entry in
				// swingPages is taken instead of only the dragged item.
				if (activity.allSelected && activity.selectedCount > 0) {
					ArrayList<WallpaperItem> allItems = activity.swingPages.items;
					for (int i=0; i<allItems.size(); i++ ) {
						final WallpaperItem image = (WallpaperItem) allItems.get(i);
						if(image.checked) {
							image.state = state;
							items.add(image);
						}
					}
					activity.updateCheckmarks(getId() == R.id.linearLayout_swing);
				} else {
					item.state = state;
					items.add(item);
					int visibility = View.VISIBLE;
					if (getId() == R.id.linearLayout_remove) {
					    visibility = View.GONE;
					}
					// The marker image on the pressed cell is shown after a swing drop and hidden
					// after a remove.
					viewGroup.pressedView.findViewById( R.id.imageView2 ).setVisibility(visibility);
				}
			} else if( item.kind == WallpaperItem.KIND_DIR) {
				
				// For a folder, every image inside it is taken. With select-all, this covers every
				// checked folder in localImages, and folders whose items are null are skipped.
				if (activity.allSelected && activity.selectedCount > 0) {
					for(int i=0; i<activity.localImages.size(); i++) {
						WallpaperItem folder = (WallpaperItem) activity.localImages.get(i);
						if(folder.items != null && folder.checked) {
							for(int j=0; j<folder.items.size(); j++) {
								final WallpaperItem image = (WallpaperItem) folder.items.get(j);
								image.state = state;
								items.add(image);
							}
						}
					}
				} else {
					if(item.items != null) {
						for(int i=0; i<item.items.size(); i++) {
							final WallpaperItem image = (WallpaperItem) item.items.get(i);
							image.state = state;
							items.add(image);
						}
					}
				}
			}

			if (getId() == R.id.linearLayout_remove) {
				activity.loader.deleteItems(items, activity.swingPages);
			} else {
				activity.loader.addItems(items, activity.swingPages);
			}
			
			// The selection is cleared after every swing or remove drop, whichever path collected
			// the items.
			activity.setAllSelected(false);
		} else if (getId() == R.id.linearLayout_download) {
			// A download needs mounted external storage. Otherwise a toast reports the card as
			// unusable and nothing else happens.
			if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Toast.makeText(activity, R.string.sd_card_is_invalid, Toast.LENGTH_LONG).show();
			} else {
				activity.delayedHandler.sendEmptyMessage(6);
				// Any earlier downloader is shut down and replaced, so each drop starts with a new
				// ImageLoader.
				if(activity.downloader != null) {
					ImageLoader.shutdown();
					activity.downloader = null;
				}
				activity.downloader = new ImageLoader();
				// Only the dragged item is downloaded. Select-all plays no part here, and the
				// selection is left as it is.
				activity.downloader.submitDownload(item, viewGroup, 0);
			}
		}
	}


	@Override
	public boolean acceptDrop(int x, int y, DragView dragView, Object info) {
		// Every drop is accepted, and onDrop returns early for anything that is not a
		// WallpaperItem.
		return true;
	}
	@Override
	public void onDragExit(DragSource target, DragView dragView) {
		WallpaperLoadPageViewGroup viewGroup = (WallpaperLoadPageViewGroup) target;
		WelcomActivity activity = viewGroup.activity;
		if (getId() == R.id.linearLayout_swing) {
			LinearLayout bgLayout = (LinearLayout) findViewById(R.id.linearLayout2);
			bgLayout.setBackgroundResource(R.drawable.heitao);
		}else if (getId() == R.id.linearLayout_remove) {
			LinearLayout bgLayout = (LinearLayout) findViewById(R.id.linearLayout4);
			bgLayout.setBackgroundResource(R.drawable.changtiaodibu);
			activity.janText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.jian_1, 0, 0, 0);
		}else if (getId() == R.id.linearLayout_download) {
			LinearLayout bgLayout = (LinearLayout) findViewById(R.id.linearLayout3);
			bgLayout.setBackgroundResource(R.drawable.heitao);
		}
		
		
	}
	
	@Override
	public void onDragEnter(DragSource target, DragView dragView) {
		WallpaperLoadPageViewGroup viewGroup = (WallpaperLoadPageViewGroup) target;
		WelcomActivity activity = viewGroup.activity;
		// Swing and download switch to their highlighted backgrounds, and remove also swaps
		// janText's left icon.
		if (getId() == R.id.linearLayout_swing) {
			LinearLayout bgLayout = (LinearLayout) findViewById(R.id.linearLayout2);
			bgLayout.setBackgroundResource(R.drawable.heitaolv);
		}else if (getId() == R.id.linearLayout_remove) {
			LinearLayout bgLayout = (LinearLayout) findViewById(R.id.linearLayout4);
			bgLayout.setBackgroundResource(R.drawable.heitaohong);
			activity.janText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.jian_2, 0, 0, 0);
		}else if (getId() == R.id.linearLayout_download) {
			LinearLayout bgLayout = (LinearLayout) findViewById(R.id.linearLayout3);
			bgLayout.setBackgroundResource(R.drawable.datuchu2);
		}
		
		
	}
}
