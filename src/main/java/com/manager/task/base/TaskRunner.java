package com.manager.task.base;

import android.os.Handler;
import android.os.Looper;

import com.manager.task.core.TaskListener;
import com.manager.task.handle.TaskHandle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks off the main thread and hands each result to its listener on the main thread, as
 * listener.setData(task type, result). A task equal to one still running is not started again.
 */
public class TaskRunner {

	private static final ExecutorService executor = Executors.newCachedThreadPool();
	private static final List<Task> running = new ArrayList<Task>();
	private static Handler mainHandler;

	/**
	 * @param listener may be null when nobody waits for the result
	 * @return false when an equal task is already running
	 */
	public static boolean run(final Task task, final TaskListener listener) {
		synchronized (running) {
			if (running.contains(task)) {
				return false;
			}
			running.add(task);
			if (mainHandler == null) {
				mainHandler = new Handler(Looper.getMainLooper());
			}
		}
		executor.execute(new Runnable() {

			@Override
			public void run() {
				final TaskResult taskResult;
				try {
					taskResult = task.execute(new TaskHandle());
				} finally {
					synchronized (running) {
						running.remove(task);
					}
				}
				if (listener != null) {
					mainHandler.post(new Runnable() {

						@Override
						public void run() {
							listener.setData(task.getTaskType(), taskResult);
						}
					});
				}
			}
		});
		return true;
	}
}
