package com.ralrorix.download;

/**
 * A saved download, as DownloadTask is rebuilt from it.
 */
class DownloadConfig {
    String url;
    String filePath;
    /**
     * Sizes are ints, so neither can exceed Integer.MAX_VALUE.
     */
    int downloadedSize;
    int totalSize;
    int state;
    String fileName;
    String label;
    int downloadMode;
}
