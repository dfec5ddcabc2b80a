package com.privaria.yunlauncher;

/**
 * A list whose entries are reordered by dragging: the entry at from is moved to to.
 */
public interface ReorderableList {

	public void moveItem(int from, int to);
}
