/*
 * Describes a free block of cells by its origin and spans. A shared pool keeps up to 100 spare
 * instances, so obtain and recycle let callers reuse objects.
 */
package com.privaria.yunlauncher;

final class VacantCell {
	private static final Object sPoolLock = new Object();
    private static VacantCell sPool;
    private static int sPoolSize = 0;
    private static final int MAX_POOL_SIZE = 100;
    int x;
    int y;
    int spanX;
    int spanY;
    private VacantCell next;

    /**
     * Takes the most recently recycled cell or makes a new one. A reused cell keeps its old x, y
     * and spans, so callers must set all four.
     */
    static VacantCell obtain() {
        synchronized (sPoolLock) {
            VacantCell m;
            if (sPool == null) {
	            m = new VacantCell();
            } else {
	            m = sPool;
	            sPool = m.next;
	            sPoolSize--;
            }
            return m;
        }
    }

    final void recycle() {
        synchronized (sPoolLock) {
            // When the pool already holds 100 cells, this one is not kept and is left to garbage
            // collection.
            if (sPoolSize < MAX_POOL_SIZE) {
	            sPoolSize++;
	            next = sPool;
	            sPool = this;
            }
        }
    }

    @Override
    public final String toString() {
        return "VacantCell[x=" + x + ", y=" + y + ", spanX=" + spanX + ", spanY=" + spanY + "]";
    }
}
