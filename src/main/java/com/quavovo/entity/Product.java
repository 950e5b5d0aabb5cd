/*
 * Plain data for one supply/demand product, held in public fields with no behaviour.
 */
package com.quavovo.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A supply/demand product entry.
 */
public class Product {
	public String productId;
	public String productName;
	public String cardId;
	public String price;
	/**
	 * These three lists start empty rather than null, so callers can add to them at once.
	 */
	public List<String> pictureUrls = new ArrayList<String>();
	public List<String> thumbnailUrls = new ArrayList<String>();
	public List<String> pictureIds = new ArrayList<String>();
	public String publisherName;
	public int publisherType;
	public int publishType;
	public int entityType;
	public long createTime;
	public String userId;
}
