package com.quavovo.sync.push;

import android.content.Context;

import com.manager.task.base.Task;
import com.manager.task.base.TaskResult;
import com.manager.task.handle.TaskHandle;

import java.util.ArrayList;

/**
 * Forwards the keys of cards that a sync changed. The card list already
 * reloads on the CardChangeEvent the sync posts, so nothing more is done here.
 */
public class PushTask extends Task {

	final ArrayList<String> keys;

	public PushTask(ArrayList<String> keys, Context context) {
		this.keys = keys;
	}

	@Override
	public TaskResult execute(TaskHandle handle) {
		return result;
	}
}
