package com.privaria.yunlauncher;

import android.view.View;

/**
 * A cell of a home screen and what lies there: the tag of a CellLayout for the cell last
 * pressed, the place a new item is to go, and the free cells of its screen. target is the view
 * in the cell, or null when emptyCell is true.
 */
final class PendingAddInfo {
	View target;
	boolean emptyCell;
	int screen;
	int cellX;
	int cellY;
	int spanX;
	int spanY;
	/** Occupied cells of the screen, row by row: cell (x, y) is occupied[y * countX + x]. */
	private boolean[] occupied;
	private int countX;
	private int countY;

	/**
	 * Records which cells of the screen are taken. occupied holds countX * countY values, row by
	 * row.
	 */
	void setOccupied(boolean[] occupied, int countX, int countY) {
		this.occupied = occupied;
		this.countX = countX;
		this.countY = countY;
	}

	/**
	 * Finds a free area of spanX by spanY cells and puts its top-left cell in outXY. The pressed
	 * cell is tried first, then the screen row by row. False when the occupied cells are not known
	 * or no area is free.
	 */
	boolean findCellForSpan(int[] outXY, int spanX, int spanY) {
		if (occupied == null) {
			return false;
		}
		if (emptyCell && isFree(cellX, cellY, spanX, spanY)) {
			outXY[0] = cellX;
			outXY[1] = cellY;
			return true;
		}
		for (int y = 0; y + spanY <= countY; y++) {
			for (int x = 0; x + spanX <= countX; x++) {
				if (isFree(x, y, spanX, spanY)) {
					outXY[0] = x;
					outXY[1] = y;
					return true;
				}
			}
		}
		return false;
	}

	private boolean isFree(int x0, int y0, int spanX, int spanY) {
		return isFree(occupied, countX, countY, x0, y0, spanX, spanY);
	}

	/** True when the spanX by spanY cells from (x0, y0) lie on the grid and none is occupied. */
	static boolean isFree(boolean[] occupied, int countX, int countY, int x0, int y0, int spanX, int spanY) {
		if (x0 < 0 || y0 < 0 || x0 + spanX > countX || y0 + spanY > countY) {
			return false;
		}
		for (int y = y0; y < y0 + spanY; y++) {
			for (int x = x0; x < x0 + spanX; x++) {
				if (occupied[y * countX + x]) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public String toString() {
		return "PendingAddInfo(screen=" + screen + " cellX=" + cellX + " cellY=" + cellY + " spanX=" + spanX
				+ " spanY=" + spanY + " emptyCell=" + emptyCell + ")";
	}
}
