/*
 * Declares two callbacks, scrollLeft and scrollRight, for implementers to handle sideways
 * scrolling.
 */
package com.privaria.yunlauncher;

public interface PageCallbacks {
    public abstract void scrollLeft();

    public abstract void scrollRight();
}
