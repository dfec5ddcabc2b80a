/*
 * Holds a title and a list of items, set and read through plain accessors with no checks.
 */
package com.privaria.yunlauncher.soapwallpaper;

import java.util.List;

final class CategoryData {
	

	CategoryData() {
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}
	
	public final void setItems(List items) {
		this.items = items;
	}

	public final List getItems() {
		return items;
	}

	private String title;
	private List items;
}
