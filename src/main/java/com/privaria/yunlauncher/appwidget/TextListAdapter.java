/*
 * Filterable adapter that shows each item's toString() in a one-line drop-down row, for both
 * normal and drop-down views. Items come from the constructor's first array, and extras from a
 * second array. getFilter hands out one SearchFilter, created on first use.
 */
package com.privaria.yunlauncher.appwidget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class TextListAdapter extends BaseAdapter implements Filterable {

    List extras;
    List objects;
    private Context context;
    ArrayList originalValues;
    private int dropDownResourceId;
    private SearchFilter filter;
    private LayoutInflater inflater;
    private int resourceId;
    final Object lock = new Object();
    /**
     * 0 means the inflated row itself is the TextView; any other id is looked up inside the row.
     */
    private int textViewResourceId = 0;
    private boolean notifyOnChange = true;


    public TextListAdapter(Context context, Object[] objects, Object[] extras) {
        super();
        // Arrays.asList wraps the arrays without copying, so the lists have fixed size and writes
        // go through to the caller's arrays.
        List objectList = Arrays.asList(objects);
        List extraList = Arrays.asList(extras);

        this.context = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dropDownResourceId = android.R.layout.simple_dropdown_item_1line;
        resourceId = android.R.layout.simple_dropdown_item_1line;
        this.objects = objectList;
        this.extras = extraList;        
        textViewResourceId = 0;
    }


    private View createViewFromResource(int position, View convertView, ViewGroup parent, int resource) {
        View view;
        
        // Reuses a recycled row when the list offers one, instead of inflating a new view.
        if (convertView == null) {
            view = inflater.inflate(resource, parent, false);
        } else {
            view = convertView;
        }
                                    
        TextView text;            
        try {
            if (textViewResourceId == 0) {
                text = (TextView)view;
            } else {
                text = (TextView)view.findViewById(textViewResourceId);
            }
        } catch (ClassCastException e) {
            // A row or child that is not a TextView is reported as an IllegalStateException, with
            // the cast error kept as its cause.
            throw new IllegalStateException("ArrayAdapter requires the resource ID to be a TextView", e);
        }
        // A null item makes toString() throw here.
        text.setText(getItem(position).toString());        
        return view;

    }

    public int getCount() {
        return objects.size();
    }    

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, dropDownResourceId);
    }

    public Filter getFilter() {
        // Created lazily once and reused on later calls.
        if(this.filter == null)
        this.filter = new SearchFilter(this);
        return this.filter;
    }


    public Object getItem(int position) {
        return objects.get(position);
    }


    public long getItemId(int position) {
        // Ids are positions, so they change when the item order changes.
        return position;
    }

    
    public View getView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, resourceId);
    }

    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        notifyOnChange = true;
    }

}
