package com.quavovo.event.message;

/** Which sync a SyncTaskEvent is about: the user's own cards or the folders/groups. */
public enum SyncTask {
	SELF, FOLDER
}
