/*
 * Declares a BaseLog subclass that adds no members of its own.
 */
package com.quavovo.data;

import com.melmerix.util.BaseLog;

public class DebugLog extends BaseLog {
	
}
