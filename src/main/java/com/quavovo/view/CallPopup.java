/*
 * Builds the caller-card overlay and adds it straight to the window manager, so it can appear over
 * other apps; the window manager and the added view are kept in static QuavovoApplication fields
 * that dismiss() reads.
 */
package com.quavovo.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.melmerix.emipianxwt.R;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.entity.CardInfo;

/**
 * The caller's card shown over the screen during a call: only when a stored card has the caller's
 * number. It stays until dismiss().
 */
public class CallPopup {

	private View view;

	public CallPopup(Context context, String number, boolean incoming) {
		CardInfo card = TextUtils.isEmpty(number) ? null : QuavovoApplication.getDatabase().getCardByMobile(number);
		// No matching card: view stays null, nothing is shown, and dismiss() does nothing.
		if (card == null) {
			return;
		}
		view = LayoutInflater.from(context).inflate(R.layout.view_call_popup, null);
		((TextView) view.findViewById(R.id.call_title)).setText(incoming ? R.string.call_incoming : R.string.call_outgoing);
		((TextView) view.findViewById(R.id.call_name)).setText(card.getName());
		((TextView) view.findViewById(R.id.call_company)).setText(card.getCompany());
		((TextView) view.findViewById(R.id.call_number)).setText(number);

		WindowManager.LayoutParams params = QuavovoApplication.getLayoutParams();
		// From API 26 apps must use TYPE_APPLICATION_OVERLAY for such windows; older releases take
		// TYPE_PHONE.
		params.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_PHONE;
		// The overlay never takes focus or keys, and touches outside it reach the screen beneath.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		params.format = PixelFormat.TRANSLUCENT;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.TOP;
		QuavovoApplication.windowManager = (WindowManager) context.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		QuavovoApplication.windowManager.addView(view, params);
		QuavovoApplication.overlayView = view;
	}

	public void dismiss() {
		if (view != null) {
			QuavovoApplication.windowManager.removeView(view);
			// Clears the shared field only when it still points at this popup's view, so a newer
			// popup's record is kept.
			if (QuavovoApplication.overlayView == view) {
				QuavovoApplication.overlayView = null;
			}
			view = null;
		}
	}
}
