/*
 * Pairs a person id with a name; both are plain strings that stay null until set.
 */
package com.alrira.bo;

public class ChatPeopleBO {

	private String personId;
	private String personName;

	public void setPersonId(String personId) {
		this.personId = personId;
	}

	public String getPersonId() {
		return personId;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public String getPersonName() {
		return personName;
	}
}
