/*
 * Context-menu info carrying the pressed item's view, list position, and on-screen bounds.
 */
package org.solnodor.launcherwallpaperapk;

import android.view.ContextMenu;
import android.view.View;

/**
 * 选定菜单信息对象
 *
 */
final class ItemContextInfo implements ContextMenu.ContextMenuInfo {

    View view;
    int position;
    int x;
    int y;
    int width;
    int height;
}
