/*
 * Holds one social-media entry as strings: a display title, key name, type and value. Only the
 * value has a getter, so the other three are only set.
 */
package com.alrira.bo;

public class Socialmedia_BO {

	private String displayTitle;
	private String keyName;
	private String type;
	private String value;

	public void setDisplayTitle(String displayTitle) {
		this.displayTitle = displayTitle;
	}

	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
