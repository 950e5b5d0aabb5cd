package com.quavovo.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quavovo.view.ToastUtil;

/**
 * Handler on the main thread of a screen. dealData does what every message may carry: a text in
 * msg.obj is shown as a toast.
 */
public class BaseHandler extends Handler {

	protected final Context context;

	public BaseHandler(Context context) {
		super(context.getMainLooper());
		this.context = context;
	}

	public void dealData(Message msg) {
		if (msg.obj instanceof CharSequence) {
			ToastUtil.makeText(context, (CharSequence) msg.obj,
					Toast.LENGTH_SHORT).show();
		}
	}
}
