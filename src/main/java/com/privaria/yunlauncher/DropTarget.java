package com.privaria.yunlauncher;

import android.graphics.Rect;

public interface DropTarget {

    public boolean acceptDrop(int x, int y, DragView dragView, Object item);

    public abstract void onDrop(DragSource src, int x, int y, int xOffset, int yOffset, Object item);

    public abstract void onDragEnter(DragSource src, DragView dragView);

    public abstract void onDragExit(DragSource src, DragView dragView);

    /**
     * Get the hit rectangle of the current view.
     * @param rect The rectangle.
     */
    public abstract void getHitRect(Rect rect);

    /**
     * Get the position of the current view, on screen.
     * @see android.view.View#getLocationOnScreen(int[])
     */
    public abstract void getLocationOnScreen(int[] location);

    /**
     * Get the left position of the current view.
     */
    public abstract int getLeft();

    /**
     * Get the top position of the current view.
     */
    public abstract int getTop();
}
