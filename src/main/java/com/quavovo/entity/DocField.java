package com.quavovo.entity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A field of a document form, or the value of one.
 */
public class DocField {
	public String id;
	public String prefix;
	public int dataType;
	public int length;
	public String suffix;
	public int multi;
	public ArrayList<HashMap<String, Object>> options;
	public int must;
	public int sort;
	public Object value;
	public Object additional;
}
