package com.privaria.yunlauncher;

/**
 * The locale, mcc and mnc the hotseat was last built for (file launcher.preferences).
 */
final class LoadedData {
	String locale;
	int mcc;
	int mnc;
}
