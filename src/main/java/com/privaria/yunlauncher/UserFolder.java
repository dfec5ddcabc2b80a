/*
 * Folder view that accepts app and shortcut items from outside itself. Each dropped item is added
 * to the adapter and recorded in the database under this folder. An item dragged out of the folder
 * is removed once the drop elsewhere succeeds.
 */
package com.privaria.yunlauncher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A folder that iteracts with the user.
 *
 * <br>file:    UserFolder.java
 */

public class UserFolder extends Folder implements DropTarget {

    public UserFolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean acceptDrop(int posX, int posY, DragView dragView, Object item) {
        ItemInfo info = (ItemInfo)item;
        int type = info.itemType;
        // Only item types 0 and 1 are accepted, and never an item whose container is already this
        // folder, so dropping an item back into its own folder is refused.
        return (type == 0 || type == 1) &&
                info.container != this.info.id;
    }

    @Override
    final void onOpen() {
        super.onOpen();
        requestFocus();
    }

    @Override
    public void onDragEnter(DragSource src, DragView dragView) {
    }

    @Override
    final void bind(FolderInfo info) {
        super.bind(info);
        FolderAdapter adapter = new FolderAdapter(getContext(), ((UserFolderInfo)info).contents);
        setContentAdapter(adapter);
    }

    @Override
    public void onDragExit(DragSource src, DragView dragView) {

    }

    @Override
    public void onDrop(DragSource src, int posX, int posY, int xOffset, int yOffset, Object item) {
        ShortcutItem text;
        if(item instanceof AppItem) {
            // App items are converted first, so both cases reach the adapter as a ShortcutItem.
            text = ((AppItem)item).toShortcutItem();
        } else {
            text = (ShortcutItem)item;
        }
        ((FolderAdapter)content.getAdapter()).add(text);

        // A shortcut that has a row already (from the desktop) moves its row into the folder.
        if (text.id == -1) {
            // An id of -1 gets a new database row, with all three position arguments zero.
            LauncherModel.addItemToDatabase(launcher, text, info.id, 0, 0, 0, false);
        } else {
            LauncherModel.moveItemInDatabase(launcher, text, info.id, 0, 0, 0);
        }
    }

    @Override
    public void onDropCompleted(View target, boolean success) {
        if(success) {
            ((FolderAdapter)content.getAdapter()).remove(draggedItem);
        }
    }
}
