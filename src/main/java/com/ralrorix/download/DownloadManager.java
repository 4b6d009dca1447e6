package com.ralrorix.download;

import android.content.Context;

import com.ralrorix.http.BaseTask;
import com.ralrorix.http.TaskScheduler;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the download tasks and hands their connections to a TaskScheduler.
 */
public class DownloadManager {

    private static DownloadManager instance;

    /** The Context the tasks' connections check the network with; null counts as online. */
    Context context;

    private TaskScheduler scheduler = new TaskScheduler();
    // a List, since DownloadTask overrides equals but not hashCode
    private List<DownloadTask> tasks = new ArrayList<DownloadTask>();

    private DownloadManager() {
    }

    /**
     * Synchronized so two first callers on different threads get the same instance.
     */
    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void init(Context context) {
        // The application Context, so the singleton holds no Activity; context must not be null.
        this.context = context.getApplicationContext();
    }

    /** Finished tasks stay listed. */
    boolean canFinish() {
        return false;
    }

    /** Failed tasks stay listed, to be resumed. */
    boolean canFail() {
        return false;
    }

    /** States are not saved; nothing to do. */
    void updateTask(DownloadTask task) {
    }

    void resumeTask(DownloadTask task) {
        enqueue(task);
    }

    synchronized DownloadTask findSameTask(DownloadTask task) {
        // indexOf uses DownloadTask.equals, so this returns the listed equal task, not necessarily
        // the same object.
        int i = tasks.indexOf(task);
        return i < 0 ? null : tasks.get(i);
    }

    boolean isActive(DownloadTask task) {
        return findSameTask(task) != null;
    }

    /** Lists the task in place of an equal one, then dispatches its connection. */
    synchronized void enqueue(DownloadTask task) {
        int i = tasks.indexOf(task);
        if (i < 0) {
            tasks.add(task);
        } else {
            // Replacing rather than adding keeps one entry per equal task; the new object takes
            // the old one's place.
            tasks.set(i, task);
        }
        // getConnection must return a BaseTask or the cast throws; dispatched even when an equal
        // task was listed, so resuming restarts it.
        scheduler.dispatch((BaseTask) task.getConnection());
    }

    synchronized void removeTask(DownloadTask task) {
        // Removes the first equal task, if any.
        tasks.remove(task);
    }
}
