package com.privaria.yunlauncher;

import android.view.View;

/**
 * The source of a drag: DragController hands it to startDrag and tells it here when the drag
 * ends, with the view it was dropped on (null when none) and whether that view took it.
 */
public interface DragSource {

	public void onDropCompleted(View target, boolean success);
}
