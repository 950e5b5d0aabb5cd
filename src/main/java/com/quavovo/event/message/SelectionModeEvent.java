package com.quavovo.event.message;

/** The card sort type was chosen. */
public class SelectionModeEvent extends AppEvent {

	public int sortType;

	public SelectionModeEvent(int sortType) {
		this.sortType = sortType;
	}
}
