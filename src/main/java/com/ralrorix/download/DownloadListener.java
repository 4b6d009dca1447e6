package com.ralrorix.download;

/**
 * Told of a download's progress and state changes (states as in DownloadTask).
 */
public interface DownloadListener {

    /** length: bytes of the chunk just written. */
    void onProgress(DownloadTask task, int length);

    /**
     * Called on each change, with the state the task just entered.
     */
    void onStateChanged(DownloadTask task, int state);
}
