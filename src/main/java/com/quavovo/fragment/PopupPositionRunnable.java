/*
 * Passes the host window, the posted card view and that view's on-screen Y to applyYDifValue once
 * the view is placed.
 */
package com.quavovo.fragment;

import com.quavovo.app.QuavovoApplication;

class PopupPositionRunnable implements Runnable {
    final OtherCardFragment fragment;

    PopupPositionRunnable(OtherCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        QuavovoApplication.applyYDifValue(fragment.window, fragment.cardView, fragment.getScreenY(fragment.cardView));
    }
}
