package com.manager.task.handle;

import android.content.Intent;

/**
 * An intent made to be sent with sendBroadcast.
 */
public class BroadCastIntent extends Intent {

	public BroadCastIntent(String action) {
		super(action);
	}
}
