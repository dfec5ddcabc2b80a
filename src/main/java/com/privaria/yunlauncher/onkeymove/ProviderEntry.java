/*
 * Holds the package and activity class of one home-screen app offered as a move source.
 */
package com.privaria.yunlauncher.onkeymove;

public final class ProviderEntry {
	String packageName;
	private String className;

	public ProviderEntry() {

	}

	public ProviderEntry(String packageName, String className) {
		super();
		this.packageName = packageName;
		this.className = className;
	}
}
