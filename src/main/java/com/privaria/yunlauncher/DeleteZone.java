package com.privaria.yunlauncher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * The bar that takes the place of the dock while an item of the home screen is dragged. An item
 * dropped on it is deleted from the database (a folder with its shortcuts, a widget with its id
 * released by DeleteWidgetThread); an app dropped on the drawer's bar is offered for uninstall.
 */
public class DeleteZone extends TextView implements DropTarget, DragListener {
	private Launcher launcher;
	private DragController dragController;
	private View buttonCluster;

	public DeleteZone(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void setLauncher(Launcher launcher) {
		this.launcher = launcher;
	}

	void setDragController(DragController dragController) {
		this.dragController = dragController;
	}

	/** The dock, hidden while the bar is shown in its place. */
	void setButtonCluster(View buttonCluster) {
		this.buttonCluster = buttonCluster;
	}

	@Override
	public boolean acceptDrop(int x, int y, DragView dragView, Object item) {
		return item instanceof ItemInfo;
	}

	@Override
	public void onDrop(DragSource src, int x, int y, int xOffset, int yOffset, Object item) {
		final ItemInfo info = (ItemInfo) item;
		final Context context = getContext();
		if (info instanceof AppItem) {
			if (((AppItem) info).componentName != null) {
				final Intent uninstall = new Intent(Intent.ACTION_DELETE,
						Uri.fromParts("package", ((AppItem) info).componentName.getPackageName(), null));
				uninstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(uninstall);
			}
			return;
		}
		if (info instanceof LauncherAppWidgetInfo) {
			final LauncherAppWidgetInfo widget = (LauncherAppWidgetInfo) info;
			launcher.removeAppWidget(widget);
			new DeleteWidgetThread(this, "deleteAppWidgetId", launcher.getAppWidgetHost(), widget).start();
		} else if (info instanceof FolderInfo) {
			Launcher.removeItemById((FolderInfo) info);
		}
		LauncherModel.deleteItemFromDatabase(context, info);
	}

	@Override
	public void onDragEnter(DragSource src, DragView dragView) {
		setSelected(true);
	}

	@Override
	public void onDragExit(DragSource src, DragView dragView) {
		setSelected(false);
	}

	/** Items of the home screen and its folders show the bar; apps dragged from the drawer do not. */
	@Override
	public void onDragStart(DragSource source, Object info, int action) {
		if (info instanceof ItemInfo && !(info instanceof AppItem)) {
			setVisibility(VISIBLE);
			if (buttonCluster != null) {
				buttonCluster.setVisibility(INVISIBLE);
			}
		}
	}

	@Override
	public void onDragEnd() {
		if (getVisibility() == VISIBLE) {
			setVisibility(GONE);
			setSelected(false);
			if (buttonCluster != null) {
				buttonCluster.setVisibility(VISIBLE);
			}
		}
	}
}
