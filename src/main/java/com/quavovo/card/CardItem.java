package com.quavovo.card;

import java.io.Serializable;

/**
 * One item of a card face. Types: 100 free text/prefix, 101 name, 102 organisation, 103
 * department, 104 titles, 105 title, 106 introduction, 131 address, 132 postcode, 133 e-mail,
 * 134 stock code, 135 web, 179 mobile, 181 phone, 182 fax; 201 image (content = Base64 or file
 * path); 202 line, 203 filled rectangle, 204 rectangle outline.
 */
public class CardItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private int type;
	private String value;
	private int state;
	/** 1: tapping the item in view mode shows its text. */
	private int actionFlag;
	private ItemLayout layout = new ItemLayout();

	public CardItem copy() {
		CardItem item = new CardItem();
		item.id = id;
		item.type = type;
		item.value = value;
		item.state = state;
		item.actionFlag = actionFlag;
		item.layout = layout.copy();
		return item;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/** Same as getValue. */
	public String getContent() {
		return value;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getActionFlag() {
		return actionFlag;
	}

	public void setActionFlag(int actionFlag) {
		this.actionFlag = actionFlag;
	}

	public ItemLayout getLayout() {
		return layout;
	}
}
