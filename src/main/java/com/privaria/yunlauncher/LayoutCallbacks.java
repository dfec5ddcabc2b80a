/*
 * Contract for a layout that shows apps. It takes a scale, a launcher and a drag controller, binds
 * item lists and added, updated and removed apps, and reports whether drops are enabled and
 * whether it is opaque.
 */
package com.privaria.yunlauncher;

import java.util.ArrayList;

public interface LayoutCallbacks {

	public void setScale(float f);

	public void attachLauncher(Launcher launcher);

	public void setDragController(DragController dragController);

	public void bindItems(ArrayList shortcuts);

	public boolean isDropEnabled();

	public void bindAdded(ArrayList appsAdded);
	
	public void bindUpdated(ArrayList appsUpdated);
	
	public void bindRemoved(ArrayList appsRemoved);

	public boolean isOpaque();

}
