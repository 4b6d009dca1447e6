package com.ralrorix.http;

import java.util.Iterator;
import java.util.LinkedList;

import com.ralrorix.log.Logger;

/**
 * One background thread running its queued tasks in order through the scheduler.
 */
class Worker implements Runnable {
	private TaskScheduler scheduler;
	private LinkedList queue = new LinkedList();
	private BaseTask current;
	private Thread thread;

	Worker(TaskScheduler scheduler) {
		this.scheduler = scheduler;
	}

	/**
	 * Drops queued tasks that are no longer pending and starts the thread if it is not alive.
	 */
	synchronized void refresh() {
		for (Iterator it = queue.iterator(); it.hasNext();) {
			if (!((BaseTask) it.next()).isPending())
				it.remove();
		}
		// A thread that ended after an interrupt is replaced, so queued tasks do not wait forever.
		if (thread == null || !thread.isAlive()) {
			thread = new Thread(this, "ralrorix-worker");
			// Daemon, so an idle worker blocked in wait does not keep the process alive.
			thread.setDaemon(true);
			thread.start();
		}
	}

	/** Queued tasks plus the one running. */
	synchronized int size() {
		return queue.size() + (current != null ? 1 : 0);
	}

	synchronized void addTask(BaseTask task) {
		queue.addLast(task);
		notifyAll();
	}

	public void run() {
		while (true) {
			BaseTask task;
			synchronized (this) {
				// Cleared before waiting so size() does not count a finished task.
				current = null;
				try {
					// A loop, not an if, so a spurious wakeup waits again.
					while (queue.isEmpty())
						wait();
				} catch (InterruptedException e) {
					return;
				}
				task = (BaseTask) queue.removeFirst();
				current = task;
			}
			try {
				scheduler.runTask(task);
			} catch (RuntimeException e) {
				// Caught so one failing task does not end the thread and strand the queue; an
				// Error still ends it.
				Logger.log("worker", "task failed: " + e);
			}
		}
	}
}
