/*
 * Carries two tips, each paired with its button label, through plain getters and setters with no
 * checks.
 */
package com.quavovo.entity;

/**
 * Tip texts with their button labels.
 */
public class TipInfo {
	private String tip;
	private String button;
	/**
	 * The second tip and button are kept apart from the first; each field stays null until its
	 * setter runs.
	 */
	private String secondTip;
	private String secondButton;

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public String getButton() {
		return button;
	}

	public void setButton(String button) {
		this.button = button;
	}

	public String getSecondTip() {
		return secondTip;
	}

	public void setSecondTip(String secondTip) {
		this.secondTip = secondTip;
	}

	public String getSecondButton() {
		return secondButton;
	}

	public void setSecondButton(String secondButton) {
		this.secondButton = secondButton;
	}
}
