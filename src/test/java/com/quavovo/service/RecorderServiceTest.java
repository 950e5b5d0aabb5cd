/*
 * Drives RecorderService through Robolectric's service lifecycle and checks its static recorder
 * and level checks. Create plus one start command turns recording on, with a recorder writing to a
 * path ending in record.amr. Idling the main looper for three check intervals shows the level
 * check keeps posting itself again. Destroy then turns recording off, clears the static recorder
 * and leaves nothing queued on the main looper.
 */
package com.quavovo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quavovo.app.QuavovoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RecorderServiceTest {

	@Test
	public void recordsFromStartToStopAndKeepsCheckingTheLevel() {
		ServiceController<RecorderService> controller = Robolectric
				.buildService(RecorderService.class, QuavovoApplication.recorderIntent).create().startCommand(0, 1);
		RecorderService recorder = controller.get();
		assertTrue(recorder.isRecording);
		assertNotNull(RecorderService.mediaRecorder);
		assertTrue(shadowOf(RecorderService.mediaRecorder).getOutputPath().endsWith("record.amr"));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3 * RecorderService.CHECK_INTERVAL_MS));
		assertTrue("the check is posted again while recording",
				shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);

		controller.destroy();
		assertFalse(recorder.isRecording);
		assertNull(RecorderService.mediaRecorder);
		// getNextScheduledTaskTime gives Duration.ZERO when the looper has nothing queued, so zero
		// means the repeating check was removed.
		assertEquals("no more checks", Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}
}
