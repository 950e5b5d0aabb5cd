package com.quavovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import com.melmerix.emipianxwt.R;
import com.quavovo.activity.BaseActivity;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.request.AccountActions;
import com.quavovo.service.SyncOtherService;
import com.quavovo.session.UserSession;
import com.quavovo.stub.StandInServer;
import org.robolectric.Robolectric;
import java.util.function.BooleanSupplier;
import com.manager.task.base.Task;
import com.manager.task.base.TaskResult;
import com.manager.task.base.TaskRunner;
import java.lang.reflect.Field;
import java.util.List;

/** Starting the stand-in server, signing in, hosting a fragment and waiting for task results. */
public class TestSupport {

	/** A plain screen for one fragment, as the main screen hosts its tabs. */
	public static class Host extends BaseActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			setTheme(R.style.AppTheme);
			super.onCreate(savedInstanceState);
		}
	}

	public static void startServer() throws Exception {
		AppState.reset();
		QuavovoApplication.setServerUrl(StandInServer.start(0));
	}

	public static Host host(Fragment fragment) {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return host;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds: task results come back through it. */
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

	/** Sets the password of an account that has none, as the login screen does, which signs it in. */
	public static void register(String account, String password) throws InterruptedException {
		TaskResult[] result = new TaskResult[1];
		AccountActions.regUser((code, r) -> result[0] = r, account, password, 0, "");
		waitUntil(() -> result[0] != null);
		assertEquals(0, result[0].getCode());
	}

	/** Runs the sync of other users' cards (as a push or the shake starts it) to its end. */
	public static void syncOthers() throws InterruptedException {
		SyncOtherService service = Robolectric.buildService(SyncOtherService.class).create().startCommand(0, 1).get();
		waitUntil(() -> shadowOf(service).isStoppedBySelf());
	}

	/** Logs in through AccountActions.login and returns the result code. */
	public static int login(String account, String password) throws InterruptedException {
		final int[] code = { Integer.MIN_VALUE };
		AccountActions.login((id, result) -> code[0] = result.getCode(), account, password, true);
		waitUntil(() -> code[0] != Integer.MIN_VALUE);
		return code[0];
	}
}
