// Stand-in for the Baidu location SDK's LocationClient (not available here): keeps the options, never locates.
package com.baidu.location;

import android.content.Context;

public class LocationClient {

	private LocationClientOption option;
	private boolean started = false;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
	}

	/** The real SDK answers through a registered listener; none is registered in this app. */
	public int requestLocation() {
		return started ? 0 : 1;
	}

	public boolean isStarted() {
		return started;
	}
}
