/*
 * Downloads one URL into a ".tmp" sibling of the target file and renames it when the stream ends.
 * It acts as the callback of an HttpTask and reports to an optional listener and to the
 * DownloadManager singleton. Integer states are used: 0 idle, 1 waiting, 2 transferring, 4
 * finished, 5 failed, and 3 is accepted by resume. start puts the task in the manager's queue. A
 * 200 reply reaching onResponse moves it to state 2, and writeStream copies the body. Mode 1
 * resumes by sending the bytes already held as a pointer query parameter.
 */
package com.ralrorix.download;

import android.content.Context;

import com.ralrorix.http.HttpCallback;
import com.ralrorix.http.HttpConnection;
import com.ralrorix.http.HttpRequest;
import com.ralrorix.http.HttpTask;
import com.ralrorix.log.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.Map;

public class DownloadTask implements HttpCallback {

    private DownloadListener listener;
    private DownloadManager manager;
    private HttpConnection connection;
    private String fileName;
    private File file;

    private String url;
    private String label;
    private int state;
    /**
     * A value of -1 means the total is unknown. getTotalSize fills it lazily from Content-Length.
     */
    private int totalSize;
    private int downloadedSize;
    private int downloadMode;

    /**
     * Counts restarts made by handleError. Together with maxRetries it allows three restarts
     * before the task fails.
     */
    private int retryCount;
    private int maxRetries = 3;
    private Exception lastError;
    private BufferedInputStream bufferedStream;

    private Object tag;

    /**
     * Rebuilds a task from a saved config. URLs ending in ".apk" are forced to mode 0, so they are
     * always fetched from the start.
     */
    DownloadTask(Context context, DownloadConfig config) {
        this.manager = DownloadManager.getInstance();
        this.url = config.url;

        this.file = new File(config.filePath);
        this.downloadedSize = config.downloadedSize;
        this.totalSize = config.totalSize;
        this.state = config.state;
        this.fileName = config.fileName;
        this.label = config.label;
        this.downloadMode = config.downloadMode;

        if (url.endsWith(".apk"))
            this.downloadMode = 0;
        this.connection = new HttpTask(manager.context, new HttpRequest(url));
        // The callback must be bound to every new connection, or its responses never reach this
        // task.
        bindConnection();
    }

    /**
     * For example, in mode 1 with 1,000 bytes in "x.tmp", the request becomes url +
     * "&pointer=1000" and the progress counter starts at 1,000.
     */
    public DownloadTask(String url, File file, int downloadMode) {
        this.file = file;
        this.url = url;
        this.downloadedSize = 0;
        String requestUrl = url;
        // mode 1 continues from the existing temp file
        if (downloadMode == 1) {
            long pointer = getTempFileSize();
            requestUrl = url + "&pointer=" + pointer;
            downloadedSize = (int) pointer;
        }

        this.connection = new HttpTask(DownloadManager.getInstance().context, new HttpRequest(requestUrl));

        // The total stays unknown until a response supplies Content-Length.
        this.totalSize = -1;
        this.state = 0;
        this.downloadMode = downloadMode;
        bindConnection();
    }

    private void writeStream(InputStream in) {
        RandomAccessFile writer = null;
        try {
            // Data always goes to the temporary file, never straight into the target.
            File tempFile = new File(file.getAbsolutePath() + ".tmp");
            writer = new RandomAccessFile(tempFile, "rw");
            Map map = connection.getHeaders();
            String fileFlag = null;
            if (map != null) {
                fileFlag = (String) map.get("fileflag");
            }
            // Data is appended only when the server confirms the offset with fileflag=true.
            // Otherwise the counters restart from zero, the total is Content-Length alone and
            // the write position stays at 0.
            if (downloadMode == 1
                    && fileFlag != null && "true".equals(fileFlag)) {
                // Seeking to the end makes new chunks follow the bytes already on disk.
                writer.seek(writer.length());

            } else {
                totalSize = -1;
                totalSize = getTotalSize();
                downloadedSize = 0;
            }

            LogUtil.log("android__log", "-----------------downloadsize == " + getDownloadedSize());
            LogUtil.log("android__log", "-----------------totalsize == " + getTotalSize());
            LogUtil.log("android__log", "url------------ " + connection.getRequest().getUrl());
            LogUtil.log("android__log", "----------------mode == " + downloadMode);

            byte[] buffer = new byte[4096];
            int len = 0;
            // The loop also stops when another thread moves state off 2, such as on pause; len
            // stays non-negative, so the .tmp keeps its name and completion is not signalled.
            while (getState() == 2
                    && (len = in.read(buffer)) != -1) {
                writer.write(buffer, 0, len);
                // The counter accumulates the total, but the listener receives only this chunk's
                // length.
                downloadedSize += len;
                if (listener != null) {
                    listener.onProgress(this, len);
                }
            }

            if (len == -1) {
                // 完成
                tempFile.renameTo(file);
                // setState(4) either resets the task or reports it to the manager, depending on
                // canFinish.
                setState(4);
            }
        } catch (Exception e) {
            e.printStackTrace();
            handleError(e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            connection.cancel();
        }

    }

    /**
     * The counter is compared before it is incremented. Values 0, 1 and 2 restart the download.
     * The fourth error stores the exception, clears the counter and sets state 5.
     */
    private void handleError(Exception e) {

        LogUtil.log("android__log", "trytorecoverdownload");
        if (retryCount++ < maxRetries) {
            restartDownload();
        } else {
            retryCount = 0;
            this.lastError = e;
            setState(5);
        }
    }

    private void bindConnection() {
        connection.setCallback(this);

        this.manager = DownloadManager.getInstance();
    }

    /**
     * Builds a fresh connection. In mode 1 the offset is re-read from the temp file, and the
     * filename is also sent when one is known.
     */
    private void restartDownload() {
        String requestUrl = url;
        if (downloadMode == 1) {
            long pointer = this.getTempFileSize();
            this.downloadedSize = (int) pointer;
            requestUrl = url + "&pointer=" + pointer;
            if (fileName != null && !"".equals(fileName))
                requestUrl += "&filename=" + fileName;
        }
        this.connection = new HttpTask(DownloadManager.getInstance().context, new HttpRequest(requestUrl));
        bindConnection();
        this.lastError = null;
        // State 1 is set before the manager is asked to resume. If the task is already in state 1,
        // setState does nothing and the listener is not called.
        setState(1);
        manager.resumeTask(this);
    }

    public HttpConnection getConnection() {
        return connection;
    }

    public void setDownloadMode(int downloadMode) {

        this.downloadMode = downloadMode;
    }

    public void setListener(DownloadListener listener) {

        this.listener = listener;
    }

    @Override
    public void onResponse(HttpConnection connection, int responseCode) {

        // Responses are ignored unless the task is waiting or transferring. Code -2 is ignored,
        // codes -3 and -4 count as errors, and any other non-200 code only cancels.
        switch (state) {
            case 1:
            case 2:
                switch (responseCode) {
                    case -2:
                        break;
                    case -4:
                    case -3:
                        handleError(connection.getException());
                        break;
                    case HttpURLConnection.HTTP_OK:
                        // State 2 must be set before writeStream, because its read loop runs only
                        // while the state is 2.
                        setState(2);
                        InputStream in = connection.getInputStream();
                        bufferedStream = new BufferedInputStream(in, 4096);
                        // The cache is cleared so getTotalSize rereads Content-Length. On a
                        // resumed request that header covers only the remainder, so the bytes
                        // already held are added (an unknown total stays -1).
                        totalSize = -1;
                        // For example, with 1,000 bytes held and a Content-Length of 4,000,
                        // totalSize becomes 5,000.
                        if (getTotalSize() != -1) totalSize += downloadedSize;
                        writeStream(bufferedStream);
                        break;
                    default:
                        connection.cancel();
                }
                break;
        }
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public File getFile() {
        return file;
    }

    /**
     * An unchanged state is a no-op. On finish or fail with the manager's consent, reset() runs
     * first and nests a setState(0). The listener then hears 0 before 4 or 5, and getState already
     * returns 0.
     */
    void setState(int newState) {
        LogUtil.log("android__log", "DownloadTask.java setState() " + newState);
        {
            if (newState != this.state) {
                this.state = newState;

                if ((newState == 4 && manager.canFinish()) || (newState == 5 && manager.canFail())) {
                    reset();
                } else {
                    manager.updateTask(this);
                }

                if (listener != null) {
                    listener.onStateChanged(this, newState);
                }
            }
        }
    }

    public void start() {
        // If the target file already exists, the task is marked finished without any request.
        if (isFileExists()) {
            setState(4);
        } else {
            // Only an idle task is queued, and only when the target file is non-null.
            switch (state) {
                case 0:

                    DownloadTask task = manager.findSameTask(this);
                    // an active duplicate only blocks while it is neither finished nor failed
                    if (!manager.isActive(this)
                            || task.getState() == 4 || task.getState() == 5) {
                        if (file != null) {
                            // Mode 1 counts the bytes already in the temp file as downloaded.
                            downloadedSize = downloadMode == 1 ? (int) getTempFileSize() : 0;
                            setState(1);
                            manager.enqueue(this);
                        }
                    }

                    break;
            }
        }
    }

    /**
     * Only states 3 and 5 restart. Calls in any other state are ignored.
     */
    public void resume() {
        LogUtil.log("android__log", "-------------task resume ++++++++" + state);
        switch (state) {
            case 3:
            case 5:
                restartDownload();
                break;
        }
    }

    public void reset() {
        setState(0);
        manager.removeTask(this);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof DownloadTask) {
            DownloadTask task = (DownloadTask) o;
            String u = getUrl();
            if (u != null && file != null)
                return u.equals(task.getUrl()) && file.equals(task.getFile());
            return false;
        }
        return false;
    }

    public int getState() {
        return state;
    }

    /**
     * Content-Length is read only while the total is unknown and the response code is 200. An
     * unparseable header leaves -1.
     */
    public int getTotalSize() {
        if (totalSize == -1
                && connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
            Map map = connection.getHeaders();
            if (map != null) {
                String contentLength = (String) map.get("Content-Length");
                if (contentLength != null) {
                    try {
                        totalSize = Integer.parseInt(contentLength);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return totalSize;
    }

    public int getDownloadedSize() {
        return downloadedSize;
    }

    public String getFileName() {

        // The name comes from the "filename" response header. It is looked up only once, while no
        // name is set and the response code is 200.
        if (fileName == null
                && connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
            Map map = connection.getHeaders();
            if (map != null) {
                fileName = (String) map.get("filename");
            }
        }

        return fileName;
    }

    public String getLabel() {

        return label;
    }

    public int getDownloadMode() {
        return downloadMode;
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * Returns 0 when the ".tmp" path is missing or is not a regular file. Otherwise it returns its
     * length in bytes.
     */
    public long getTempFileSize() {

        File f = new File(file.getAbsoluteFile() + ".tmp");

        if (!f.exists()) {
            return 0;
        } else if (!f.isFile()) {

            return 0;
        } else {

            return f.length();
        }
    }

    public boolean isFileExists() {
        if (file != null) {
            return file.exists();
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return "[" + getUrl() + " " + file + " " + state + " " + downloadedSize
                + " " + totalSize + "]";
    }
}
