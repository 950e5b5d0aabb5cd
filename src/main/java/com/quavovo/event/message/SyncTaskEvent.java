package com.quavovo.event.message;

/** A sync started or ended (posted sticky; receivers remove it when handled). */
public class SyncTaskEvent extends AppEvent {

	public SyncTask task;
	public SyncStatus status;

	public SyncTaskEvent(SyncTask task, SyncStatus status) {
		this.task = task;
		this.status = status;
	}
}
