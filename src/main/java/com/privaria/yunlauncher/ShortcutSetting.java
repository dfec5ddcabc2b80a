/*
 * Activity that lists the shortcut toggles held in ToggleHost.itemStates. Tapping a toggle
 * switches it by broadcasting its slot, and a long press drags it to reorder. moveItem, the
 * ReorderableList operation, rotates the shared array, rebuilds the views, saves all nine slots to
 * default preferences and broadcasts a change. A receiver registered in onCreate and unregistered
 * in onDestroy listens for state updates, and refreshItemIcons redraws the icons of views already
 * built.
 */
package com.privaria.yunlauncher;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import com.privaria.yunlauncher.appwidget.ToggleHost;

public final class ShortcutSetting extends Activity implements View.OnClickListener, View.OnLongClickListener, ReorderableList {

    private final String logTag = "ShortcutSetting";
    /**
     * 快捷开关的布局视图的引用.
     */
    private SettingViewGroup settingGroup;
    /**
     * 快捷开关的布局视图的引用.
     */
    View[] itemViews = new View[9];
    /**
     * 拖动控制器.
     */
    private DragController dragController;

    /**
     * 根据各项设置的显示或隐藏从新进行布局.
     */
    private void rebuildItems() {
        settingGroup.removeAllViews();
        // Counts visible items so that the first four shown, whatever their slot index, get the on
        // background and white text, and the rest get the off background and grey. If slot 2 is
        // hidden, slot 4 is the fourth one shown.
        int curShowCount = 0;
        for(int i = 0; i < 9; i++) {
            int itemState = ToggleHost.itemStates[i];
            // A zero state hides the slot; otherwise the low four bits give the toggle id, and ids
            // 1 to 9 have labels below.
            if(itemState != 0) {
                int itemId = itemState & 0xF;
                curShowCount++;
                // Only this line writes itemViews, so a slot that becomes hidden keeps its
                // previous view in the array.
                itemViews[i] = View.inflate(this, R.layout.settinglayoutview, null);
                ImageView imageView = (ImageView)itemViews[i].findViewById(R.id.image_settinglayout);
                TextView textView = (TextView)itemViews[i].findViewById(R.id.text_settinglayout);
                itemViews[i].setBackgroundResource(curShowCount < 5 ? R.drawable.ic_shortcut_on_bg : R.drawable.ic_shortcut_off_bg);
                imageView.setImageResource(ToggleHost.getIconResource(itemId));
                int strId = 0;
                switch(itemId) {
                case 1:
                    strId = R.string.shortcut_wifi; break;
                case 2:
                    strId = R.string.shortcut_calldata; break;
                case 3:
                    strId = R.string.shortcut_gps; break;
                case 4:
                    strId = R.string.shortcut_brightness; break;
                case 5:
                    strId = R.string.shortcut_bt; break;
                case 6:
                    strId = R.string.shortcut_sound; break;
                case 7:
                    strId = R.string.shortcut_shake; break;
                case 8:
                    strId = R.string.shortcut_airplane; break;
                case 9:
                    strId = R.string.shortcut_sensor; break;
                }
                textView.setText(strId);
                textView.setTextColor(curShowCount < 5 ? 0xFFFFFFFF : 0xFF8F8F8F);
                // The tag is the slot index, counting hidden slots; onClick reads it back and
                // onLongClick passes it as drag info.
                itemViews[i].setTag(Integer.valueOf(i));
                itemViews[i].setOnClickListener(this);
                itemViews[i].setOnLongClickListener(this);
                settingGroup.addView(itemViews[i]);
            }
        }
    }

    /**
     * 根据各项的当前状态更新已显示的图标.
     */
    static void refreshItemIcons(ShortcutSetting setting) {
        // Only slots that already have a view are touched, and each icon comes from the low four
        // bits of the current state.
        for(int i = 0; i < 9; i++) {
            int itemState = ToggleHost.itemStates[i];
            if(setting.itemViews[i] != null) {
                ((ImageView)setting.itemViews[i].findViewById(R.id.image_settinglayout))
                        .setImageResource(ToggleHost.getIconResource(itemState & 0xF));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        // 直接点击会进行开关的切换.
        case R.id.layout_settinglayout:
            int position = ((Integer)v.getTag()).intValue();
            Intent intent = new Intent("com.privaria.yunlauncher.SETTING_TOGGLE");
            // The broadcast position is one-based, so slot 0 is sent as 1.
            intent.putExtra("ITEM_POS", position + 1);
            sendBroadcast(intent);
            break;
        }
    }

    @Override
    public void moveItem(int from, int to) {
        // Holds the full state of the moved slot, not only its id.
        int fromId = ToggleHost.itemStates[from];
        if(from > to) {
            // Moving from 5 to 2 shifts slots 2 to 4 into 3 to 5 and puts the old slot 5 at 2.
            // Equal indices change nothing but still rebuild, save and broadcast.
            for(int i = from; i > to; i--) {
                ToggleHost.itemStates[i] = ToggleHost.itemStates[i - 1];
            }
            ToggleHost.itemStates[to] = fromId;
        } else if(from < to) {
            for(int i = from; i < to; i++) {
                ToggleHost.itemStates[i] = ToggleHost.itemStates[i + 1];
            }
            ToggleHost.itemStates[to] = fromId;
        }
        rebuildItems();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ShortcutSetting.this).edit();
        // All nine slots are written under keys ITEM_POS0 to ITEM_POS8, and commit writes them
        // synchronously before the change broadcast is sent.
        for(int i = 0; i < 9; i++) {
            editor.putInt("ITEM_POS" + i, ToggleHost.itemStates[i]);
        }
        editor.commit();
        sendBroadcast(new Intent("com.privaria.yunlauncher.SETTING_CHANGED"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shortcut_setting);
        ImageView exitImage = (ImageView)findViewById(R.id.exitImage);
        exitImage.setOnClickListener(new FinishClickListener(this));

        // 初始化主控制器，拖动相关的布局，以及向控制器添加放下的目标.
        dragController = new DragController(this);
        DragLayer dragLayer = (DragLayer)findViewById(R.id.drag_layer);
        dragLayer.dragController = dragController;
        dragController.setDragLayer(dragLayer);

        settingGroup = (SettingViewGroup)findViewById(R.id.setting_view_group);
        settingGroup.dragController = dragController;
        settingGroup.attachActivity(this);
        dragController.addDropTarget((DropTarget)settingGroup);

        // The null check, together with onDestroy resetting the field, keeps at most one receiver
        // registered per activity instance.
        if(settingsReceiver == null) {
            settingsReceiver = new ToggleStateReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.privaria.yunlauncher.update.state");
            registerReceiver(settingsReceiver, intentFilter);
        }
        // Icons are loaded before rebuildItems asks ToggleHost for icon resources.
        ToggleHost.loadIcons(this);
        rebuildItems();
    }


    @Override
    public void onDestroy() {
        if(settingsReceiver != null) {
            unregisterReceiver(settingsReceiver);
            settingsReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onLongClick(View v) {
        switch(v.getId()) {
          case R.id.layout_settinglayout:
              // 通过拖动事件处理正在放下的时候相关设置各项的移动.
              dragController.startDrag(v, settingGroup, v.getTag(), DragController.DRAG_ACTION_MOVE);
              break;
        }
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    private BroadcastReceiver settingsReceiver = null;
}
