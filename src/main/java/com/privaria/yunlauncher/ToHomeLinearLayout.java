/*
 * Drop zone that refuses every drop and only changes its background while a drag is over it.
 */
package com.privaria.yunlauncher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * <p>返回桌面的区域，拖动进入时做简单的高亮显示处理。
 */

public class ToHomeLinearLayout extends LinearLayout implements DropTarget {

    public ToHomeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean acceptDrop(int posX, int posY, DragView dragView,Object item) {
        return false;
    }

    @Override
    public void onDragEnter(DragSource src, DragView dragView) {
        ((AllApps2D)getParent()).getController().reset();
        this.setBackgroundResource(R.drawable.bg_taskwidget_home_handle);
    }

    @Override
    public void onDragExit(DragSource src, DragView dragView) {
        setBackgroundResource(R.drawable.delete_handle_normal);
    }

    @Override
    public void onDrop(DragSource src, int posX, int posY,int xOffset, int yOffset, Object item) {

    }
}
