/*
 * Checks that UserLookupTask sends its request to the URL it is given rather than to the app's
 * configured server URL.
 */
package com.quavovo.l.user;

import static com.quavovo.TestSupport.run;
import static com.quavovo.TestSupport.waitForTasks;
import static org.junit.Assert.assertEquals;

import com.manager.task.base.TaskResult;
import com.quavovo.AppState;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.entity.UserInfo;
import com.quavovo.stub.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserLookupTaskTest {

	@After
	public void stopServer() {
		StandInServer.stop();
	}

	@Test
	public void theLookupGoesToTheGivenServer() throws Exception {
		AppState.reset();
		waitForTasks();
		// The app's own server URL points where nothing listens, while the StandInServer's URL
		// goes to each task, so a result can only come from the URL passed in.
		QuavovoApplication.setServerUrl("http://127.0.0.1:1/mi/");
		String url = StandInServer.start(0);

		TaskResult found = run(new UserLookupTask("13800000002", url));
		assertEquals(0, found.getCode());
		assertEquals("100002", ((UserInfo) found.getData()).getUserId());
		assertEquals("Phone User", ((UserInfo) found.getData()).getName());
		// A number no user has is answered with -901.
		assertEquals(-901, run(new UserLookupTask("nobody", url)).getCode());
	}
}
