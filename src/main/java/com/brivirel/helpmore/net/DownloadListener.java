package com.brivirel.helpmore.net;

/**
 * Loads the help page: the remote one for a locale (null for the device locale), the cached
 * copy, or the bundled asset for a locale.
 */
public interface DownloadListener {
	
	void onStart();
    void loadWeb(String locale);
    void loadFromResources(String locale);
    void loadCache();

}
