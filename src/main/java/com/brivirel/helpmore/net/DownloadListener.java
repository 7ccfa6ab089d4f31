package com.brivirel.helpmore.net;

/**
 * Receives the body text on success or a message on error.
 */
public interface DownloadListener {
	
	void onStart();
    void onSuccess(String html);
    void onError(String msg);
    void loadCache();

}
