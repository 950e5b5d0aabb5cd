package com.quavovo.entity;

/**
 * A card template: images and layouts of its two faces.
 */
public class CardLayout {
	public String layoutId;
	public int version;
	public String name;
	public String frontImage;
	public String backImage;
	public String frontLayout;
	public String backLayout;
	public String thumbnail;
	public String preview;
	public String description;
}
