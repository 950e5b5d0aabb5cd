// Stand-in for an unidentified third-party SDK whose release-build init QuavovoApplication calls; does nothing.
package com.a.a;

import android.app.Application;

public class d {

	public static void a(Application application) {
	}
}
