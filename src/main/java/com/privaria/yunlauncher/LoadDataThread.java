/*
 * Saves the given LoadedData through Launcher.writeConfiguration on its own named thread, so the
 * write does not run on the caller's thread.
 */
package com.privaria.yunlauncher;

final class LoadDataThread extends Thread {

	private Launcher launcher;
	private LoadedData loadedData;
	
	LoadDataThread(Launcher launcher, String name, LoadedData loadedData) {
	    super(name);
	    this.launcher = launcher;
	    this.loadedData = loadedData;
	  }
	  	
	@Override
	public final void run() {
		  Launcher.writeConfiguration(this.launcher, this.loadedData);
	}
}
