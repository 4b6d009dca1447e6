/*
 * Hands BaseTasks to a pool of Worker objects, starting with one worker. dispatch marks each task
 * -1, then runs it inline when sync is set, or queues it on the worker with the fewest tasks after
 * refreshing each worker.
 */
package com.ralrorix.http;

import java.util.ArrayList;
import java.util.List;

public class TaskScheduler {
	private boolean sync;
	private List workers;

	public TaskScheduler() {
		sync = false;
		workers = new ArrayList();
		ensureWorkers(1);
	}

	private Worker pickIdlest() {
		Worker idlest = null;
		for (int i = 0; i < workers.size(); i++) {
			Worker candidate = (Worker) workers.get(i);
			candidate.refresh();
			// On a tie the earlier worker is kept.
			if (idlest == null || candidate.size() < idlest.size())
				idlest = candidate;
		}

		return idlest;
	}

	final void runTask(BaseTask task) {
		task.run();
	}

	public void ensureWorkers(int count) {
		if (workers.size() < count) {
			int missing = count - workers.size();
			for (int i = 0; i < missing; i++) {
				Worker worker = new Worker(this);
				workers.add(worker);
			}

		}
	}

	public void dispatch(BaseTask task) {
		task.setStatus(-1);
		if (sync)
			runTask(task);
		else {
			Worker idlest = pickIdlest();
			if (idlest != null)
				idlest.addTask(task);
		}
	}

}
