package com.quavovo.entity.label;

import java.util.Hashtable;

/**
 * Label names by label id.
 */
public class LabelMap {
	public Hashtable<Short, String> labels;
}
