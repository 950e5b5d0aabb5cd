package com.quavovo.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A document form: its fields in order and by id.
 */
public class DocForm {
	public int docType;
	public String name;
	public List<DocField> fieldList = new ArrayList<DocField>();
	public Map<String, DocField> fieldMap = new HashMap<String, DocField>();
}
