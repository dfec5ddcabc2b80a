/*
 * Handles the home screen preview panel. A click on a preview switches the workspace to that
 * screen and returns to it. The delete button removes a screen, deletes its items from the
 * database and moves later items one screen left, then shifts the previews, the indicator and the
 * current and default screens to match. The add button raises the screen count and adds an
 * indicator dot. After every click this object is posted, and its run refreshes the previews
 * through updatePreviews.
 */
package com.privaria.yunlauncher;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

final class HomeScreenListener implements View.OnClickListener, View.OnFocusChangeListener,
        View.OnLongClickListener, Runnable {
    private Launcher launcher;
    private final View view;

    public HomeScreenListener(Launcher launcher, View view) {
        this.launcher = launcher;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.linearlayout_homescreen) {
            // A preview's tag is its screen index as an Integer.
            launcher.workspace.setCurrentScreen(((Integer) v.getTag()).intValue());
            launcher.previewsView.setVisibility(View.GONE);
            launcher.showWorkspace();
            launcher.screenIndicator.setVisibility(View.VISIBLE);
            // Leaving the preview panel removes it as a drop target and gives drag events back to
            // the delete zone.
            launcher.dragController.removeDropTarget(launcher.previewsView);
            launcher.dragController.setDragListener(launcher.deleteZone);
        } else if (v.getId() == R.id.imageButtondelete) {
            // Deleting needs more than two children in the previews view; otherwise the click only
            // refreshes.
            if(launcher.previewsView.getChildCount() > 2)
            {
                int screenCount = launcher.workspace.getScreenCount();
                launcher.workspace.setScreenCount(screenCount-1);
                View linearVG = (View)v.getParent();
                // The button sits two levels under the preview whose tag holds the index of the
                // screen to delete.
                int deletePageIndex = (Integer)((View)linearVG.getParent()).getTag();
                int previewCount = launcher.previewsView.getChildCount();
                // From the end back to the deleted preview, each preview takes the layout params
                // of the one before it and its index drops by one. With 4 previews and index 1,
                // preview 3 becomes 2 and preview 2 becomes 1, then the old 1 is removed.
                for(int i = previewCount-1;i>deletePageIndex;i--)
                {
                    View beforeView = launcher.previewsView.getChildAt(i-1);
                    View currentView = launcher.previewsView.getChildAt(i);
                    currentView.setLayoutParams(beforeView.getLayoutParams());
                    currentView.setTag((Integer)currentView.getTag()-1);
                }
                launcher.previewsView.removeViewAt(deletePageIndex);
                // The workspace still holds the deleted screen's layout here, so its children can
                // be read for their database rows.
                CellLayout deleteCellLayout = (CellLayout)launcher.workspace.getChildAt(deletePageIndex);
                for (int i = 0; i < deleteCellLayout.getChildCount(); i++) {
                    ItemInfo item = (ItemInfo)deleteCellLayout.getChildAt(i).getTag();
                    LauncherModel.deleteItemFromDatabase(v.getContext(), item);
                }
                // Items on the following screens move one screen to the left
                for(int i= deletePageIndex+1;i<=launcher.workspace.getScreenCount();i++)
                {
                    CellLayout cellLayout = (CellLayout)launcher.workspace.getChildAt(i);
                    for (int j= 0;j<cellLayout.getChildCount();j++)
                    {
                        ItemInfo item = (ItemInfo)cellLayout.getChildAt(j).getTag();
                        LauncherModel.moveItemInDatabase(v.getContext(), item, -100L, item.screen - 1, item.cellX, item.cellY);
                    }
                }
                // Current and default screens after the deleted one move down by one, so they stay
                // on the same screen; a deleted last screen gives way to the new last one.
                if(launcher.workspace.getCurrentScreen() > deletePageIndex || launcher.workspace.getCurrentScreen() > launcher.workspace.getScreenCount()-1)
                {
                    launcher.workspace.setCurrentScreen(launcher.workspace.getCurrentScreen()-1);
                }
                if(launcher.workspace.getDefaultScreen() > deletePageIndex || launcher.workspace.getDefaultScreen() > launcher.workspace.getScreenCount()-1)
                {
                    launcher.workspace.setDefaultScreen(launcher.workspace.getDefaultScreen()-1);
                }
                // Only the count shrinks, so the last indicator dot is removed.
                launcher.screenIndicator.removeViewAt(launcher.screenIndicator.getChildCount()-1);
                launcher.previewsView.requestLayout();
                // Saves the new screen setup after all in-memory changes.
                launcher.screenPrefs.save(v.getContext(),true);
            }
        }else if (v.getId() == R.id.imageViewAdd) {
            int workspaceScreenCount = launcher.workspace.getScreenCount();
            launcher.workspace.setScreenCount(workspaceScreenCount+1);
            ImageView imageView = new ImageView(v.getContext());
            // The theme's screen point drawable is used when present, and the built-in one
            // otherwise.
            Drawable indicatorDrawable = launcher.getThemeDrawable(launcher.getLauncherTheme().getScreenPoint());
            if(indicatorDrawable!=null){
                imageView.setImageDrawable(indicatorDrawable);
            }else{
                imageView.setImageResource(R.drawable.screenpoint);
            }
            int[] screenindexpadding = launcher.getResources().getIntArray(R.array.screenindexpadding);
            // Only the first padding value is used, as both left and right padding.
            imageView.setPadding( screenindexpadding[0],0,screenindexpadding[0],0);

            launcher.screenIndicator.addView(imageView);
            launcher.bindAddScreen(this.view);
        }
        // Posted rather than run now, so the previews refresh after the current changes are
        // handled.
        v.post(this);
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            launcher.workspace.setCurrentScreen(((Integer) v.getTag()).intValue());
        }
    }

    @Override
    public final boolean onLongClick(View v) {
        // Drags start only with at most one pointer down, and the long click is consumed either
        // way.
        if (launcher.pointerCount <= 1) {
            if (v.getId() == R.id.linearlayout_homescreen) {
                launcher.dragController.startDrag(v, launcher.previewsView, v.getTag(),
                        DragController.DRAG_ACTION_MOVE);
            } else if (v.getId() == R.id.imageViewhome) {
                View linearVG = (View)v.getParent();
                View lvg = (View)linearVG.getParent();
                // For the home icon, the dragged data is the preview two levels up, not a screen
                // index.
                launcher.dragController.startDrag(v, launcher.previewsView, lvg, DragController.DRAG_ACTION_MOVE);
            }
        }
        return true;
    }

    @Override
    public final void run() {
        launcher.updatePreviews(this.view);
    }
}
