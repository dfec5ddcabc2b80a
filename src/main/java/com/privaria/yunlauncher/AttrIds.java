/*
 * Holds fixed integer arrays, one per kind of view: cell layout, tag, paged view, workspace,
 * hotseat, folder and search bar.
 */
package com.privaria.yunlauncher;

public final class AttrIds {
	/**
	 * The arrays are public and mutable, so writing an element changes it for every reader.
	 */
	public static final int[] cellLayoutAttrs = { 2130771970, 2130771971,
			2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977 };
	public static final int[] tagAttrs = { 2130771989 };
	public static final int[] pagedViewAttrs = { 2130771968 };
	public static final int[] workspaceAttrs = { 2130771978, 2130771979,
			2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985,
			2130771986, 2130771987, 2130771988 };
	/**
	 * Holds the same single value as pagedViewAttrs.
	 */
	public static final int[] hotseatAttrs = { 2130771968 };
	public static final int[] folderAttrs = { 2130771990, 2130771991, 2130771992,
			2130771993, 2130771994, 2130771995, 2130771996, 2130771997 };
	public static final int[] searchBarAttrs = { 2130771969 };
}
