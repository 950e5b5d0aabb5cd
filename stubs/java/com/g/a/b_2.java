// Stand-in for an unidentified third-party SDK (a debug switch and an init) that QuavovoApplication calls; does nothing.
package com.g.a;

import android.content.Context;

public class b_2 {

	public static void a(boolean debug) {
	}

	public static void c(Context context) {
	}
}
