package com.privaria.yunlauncher;

final class LoadDataThread extends Thread {

	private Launcher launcher;
	private LoadedData loadedData;
	
	LoadDataThread(Launcher paramLauncher, String paramString, LoadedData paramLoadedData) {
	    super(paramString);
	    this.launcher = paramLauncher;
	    this.loadedData = paramLoadedData;
	  }
	  	
	@Override
	public final void run() {
		  Launcher.writeConfiguration(this.launcher, this.loadedData);
	}
}
