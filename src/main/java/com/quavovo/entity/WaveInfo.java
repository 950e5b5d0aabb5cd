/*
 * Data for one card found nearby: its card id, name, company, distance, visibility and time
 * received. Each field is reached through a plain getter and setter with no checks.
 */
package com.quavovo.entity;

/**
 * A card found nearby.
 */
public class WaveInfo {
	private String cardId;
	private String name;
	private String company;
	/**
	 * Distance and visibility are ints whose units and values are not defined here; both default
	 * to 0.
	 */
	private int distance;
	private int visibility;
	/**
	 * A long that stays 0 until set.
	 */
	private long receiveTime;

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getVisibility() {
		return visibility;
	}

	public void setVisibility(int visibility) {
		this.visibility = visibility;
	}

	public long getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(long receiveTime) {
		this.receiveTime = receiveTime;
	}
}
