/*
 * Backs a list of four fixed add choices (shortcuts, widgets, live folders, wallpapers), built
 * once in the constructor from string and drawable resources. getView shows each choice as one
 * TextView with its icon on the left and stores the item as the view's tag.
 */
package com.privaria.yunlauncher;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public final class AddItemAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final ArrayList items;

    public AddItemAdapter(Launcher launcher) {
        items = new ArrayList();
        inflater = (LayoutInflater) launcher.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resources res = launcher.getResources();
        // The last argument of each entry equals its list position, 0 to 3.
        items.add(new AddListItem(this, res, R.string.group_shortcuts, R.drawable.ic_launcher_shortcut, 0));
        items.add(new AddListItem(this, res, R.string.group_widgets, R.drawable.ic_launcher_appwidget, 1));
        items.add(new AddListItem(this, res, R.string.group_live_folders, R.drawable.ic_launcher_folder, 2));
        items.add(new AddListItem(this, res, R.string.group_wallpapers, R.drawable.ic_launcher_wallpaper, 3));
    }

    public final int getCount() {
        return items.size();
    }

    public final Object getItem(int position) {
        return items.get(position);
    }

    public final long getItemId(int position) {
        // Ids are positions, so they stay stable only while the fixed list is unchanged.
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        final AddListItem item = (AddListItem) getItem(position);
        View view;
        // A recycled view is reused as is, and every field below is set again each time, so no old
        // text or icon shows through.
        if (convertView == null) {
            view = inflater.inflate(R.layout.add_list_item, parent, false);
        } else {
            view = convertView;
        }

        // The root of add_list_item must be a TextView, or this cast throws.
        final TextView textView = (TextView) view;
        textView.setTag(item);
        textView.setText(item.text);
        textView.setCompoundDrawablesWithIntrinsicBounds(item.image, null, null, null);
        return view;
    }
}
