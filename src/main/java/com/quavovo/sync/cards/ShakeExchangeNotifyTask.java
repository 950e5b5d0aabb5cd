/*
 * Runs the shake exchange, then sends a second broadcast on the same action carrying type 7
 * whatever the result, and returns the base result unchanged.
 */
package com.quavovo.sync.cards;

import android.content.Intent;

import com.quavovo.app.QuavovoApplication;
import com.manager.task.base.TaskResult;
import com.manager.task.handle.TaskHandle;

/**
 * 摇动发现，完成后再发送带类型的通知广播
 */
public class ShakeExchangeNotifyTask extends ShakeExchangeTask {

	@Override
	public TaskResult execute(TaskHandle task) {

		TaskResult r = super.execute(task);

		Intent intent = new Intent("com.quavovo.shake.exchange");
		intent.putExtra("type", 7);
		QuavovoApplication.getInstance().sendBroadcast(intent);

		return r;
	}
}
