/*
 * Plain data holder with public fields only and no logic; unset counts read 0.
 */
package com.quavovo.entity;

/**
 * A client (customer) entry.
 */
public class Client {
	public String id;
	public String name;
	public int subCount;
	public int type;
	public String company;
	public int linkCount;
	public int kind;
}
