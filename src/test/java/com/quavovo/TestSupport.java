package com.quavovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.manager.task.base.Task;
import com.manager.task.base.TaskResult;
import com.manager.task.base.TaskRunner;
import com.quavovo.request.AccountActions;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Waiting for tasks: their results come back through the main looper. */
public class TestSupport {

	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Waits until no task runs, e.g. the start-up sync that every application start runs. */
	public static void waitForTasks() throws Exception {
		Field field = TaskRunner.class.getDeclaredField("running");
		field.setAccessible(true);
		List<?> running = (List<?>) field.get(null);
		waitUntil(() -> {
			synchronized (running) {
				return running.isEmpty();
			}
		});
	}

	/** Runs the task as the app does, through TaskRunner, and returns its result. */
	public static TaskResult run(Task task) throws InterruptedException {
		TaskResult[] result = new TaskResult[1];
		TaskRunner.run(task, (code, r) -> result[0] = r);
		waitUntil(() -> result[0] != null);
		return result[0];
	}

	/** Signs in through AccountActions.login. */
	public static void signIn(String account, String password) throws InterruptedException {
		TaskResult[] result = new TaskResult[1];
		AccountActions.login((code, r) -> result[0] = r, account, password, true);
		waitUntil(() -> result[0] != null);
		assertEquals(0, result[0].getCode());
	}
}
