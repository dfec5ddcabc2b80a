package com.privaria.yunlauncher;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An open folder over the workspace: its title and its items (content). A tap on an item goes
 * to the launcher as a tap on a shortcut; a long press drags the item out and closes the folder.
 */
public class Folder extends LinearLayout implements DragSource, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, View.OnClickListener {
	Activity launcher;
	FolderInfo info;
	AbsListView content;
	/** The item dragged out of the folder, while that drag lasts. */
	ShortcutItem draggedItem;
	DragController dragController;
	private TextView title;

	public Folder(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		content = (AbsListView) findViewById(R.id.folder_content);
		content.setOnItemClickListener(this);
		content.setOnItemLongClickListener(this);
		title = (TextView) findViewById(R.id.folder_title);
		title.setOnClickListener(this);
	}

	/** A tap on a user folder's title renames it. */
	@Override
	public void onClick(View view) {
		if (launcher instanceof Launcher && info instanceof UserFolderInfo) {
			((Launcher) launcher).showRenameFolderDialog(info);
		}
	}

	void setDragController(DragController dragController) {
		this.dragController = dragController;
	}

	void setLauncher(Activity launcher) {
		this.launcher = launcher;
	}

	void bind(FolderInfo info) {
		this.info = info;
		title.setText(info.title);
	}

	FolderInfo getInfo() {
		return info;
	}

	void setContentAdapter(BaseAdapter adapter) {
		content.setAdapter(adapter);
	}

	void onOpen() {
	}

	void onClose() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (launcher instanceof View.OnClickListener) {
			((View.OnClickListener) launcher).onClick(view);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (!view.isInTouchMode() || dragController == null) {
			return false;
		}
		final Object item = parent.getItemAtPosition(position);
		if (!(item instanceof ShortcutItem)) {
			return false;
		}
		draggedItem = (ShortcutItem) item;
		dragController.startDrag(view, this, draggedItem, DragController.DRAG_ACTION_COPY);
		close();
		return true;
	}

	/** Leaves the workspace, as the launcher closes a folder. */
	void close() {
		info.opened = false;
		final ViewGroup parent = (ViewGroup) getParent();
		if (parent != null) {
			parent.removeView(this);
			if (this instanceof DropTarget && dragController != null) {
				dragController.removeDropTarget((DropTarget) this);
			}
		}
		onClose();
	}

	@Override
	public void onDropCompleted(View target, boolean success) {
		draggedItem = null;
	}
}
