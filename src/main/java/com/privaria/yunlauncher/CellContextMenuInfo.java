/*
 * Plain holder for an item's view, cell position, spans and position, passed along with a context
 * menu.
 */
package com.privaria.yunlauncher;

import android.view.ContextMenu;
import android.view.View;

final class CellContextMenuInfo implements ContextMenu.ContextMenuInfo {
    View view;
    int cellX;
    int cellY;
    int position;
    int spanX;
    int spanY;
}
