/*
 * Serializable company holder with public fields; items starts as an empty list, so it is non-null
 * until reassigned.
 */
package com.quavovo.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A company, with the entries shown under it.
 */
public class Company implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String accountId;
	public String companyId;
	public String name;
	public String cardId;
	public String contactPerson;
	public String contactTel;
	public List<OrgItem> items = new ArrayList<OrgItem>();
}
