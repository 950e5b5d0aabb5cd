/*
 * The three stages a sync can report.
 */
package com.quavovo.event.message;

public enum SyncStatus {
	START, END, CANCEL
}
