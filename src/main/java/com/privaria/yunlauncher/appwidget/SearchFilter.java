package com.privaria.yunlauncher.appwidget;

import android.widget.Filter;

import java.util.ArrayList;

/**
 * The city search: keeps the names that, or whose pinyin (extras, same index), start with the
 * typed text, ignoring case. The results are the names themselves, which SelectCity looks up.
 */
final class SearchFilter extends Filter {

	private TextListAdapter adapter;

	SearchFilter(TextListAdapter adapter) {
		this.adapter = adapter;
	}

	@SuppressWarnings("unchecked")
	protected FilterResults performFiltering(CharSequence prefix) {
		FilterResults results = new FilterResults();
		synchronized (adapter.lock) {
			if (adapter.originalValues == null) {
				adapter.originalValues = new ArrayList(adapter.objects);
			}
		}
		ArrayList values = adapter.originalValues;
		ArrayList found = new ArrayList();
		if (prefix == null || prefix.length() == 0) {
			found.addAll(values);
		} else {
			String typed = prefix.toString().toLowerCase();
			for (int i = 0; i < values.size(); i++) {
				String name = values.get(i).toString().toLowerCase();
				String pinyin = i < adapter.extras.size() ? adapter.extras.get(i).toString()
						.toLowerCase() : "";
				if (name.startsWith(typed) || pinyin.startsWith(typed)) {
					found.add(values.get(i));
				}
			}
		}
		results.values = found;
		results.count = found.size();
		return results;
	}

	protected void publishResults(CharSequence constraint, FilterResults results) {
		adapter.objects = (ArrayList) results.values;
		if (results.count > 0) {
			adapter.notifyDataSetChanged();
		} else {
			adapter.notifyDataSetInvalidated();
		}
	}
}
