package com.privaria.yunlauncher;

/**
 * Told by DragController when a drag starts and when it ends (the delete zone shows itself
 * meanwhile).
 */
public interface DragListener {

	public void onDragStart(DragSource source, Object info, int action);

	public void onDragEnd();
}
