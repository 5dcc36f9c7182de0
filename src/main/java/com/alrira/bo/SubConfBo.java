/*
 * Holds a sub-conference's id, name and logo as strings, each only set through a setter.
 */
package com.alrira.bo;

public class SubConfBo {

	private String logo;
	private String name;
	private String subConfId;

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSubConfId(String subConfId) {
		this.subConfId = subConfId;
	}
}
