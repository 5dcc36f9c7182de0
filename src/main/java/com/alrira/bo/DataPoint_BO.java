/*
 * Holds a data point's type, description, group name and name as strings, each written through its
 * own setter; the class declares no getters, so it only records values.
 */
package com.alrira.bo;

public class DataPoint_BO {

	private String dataPointType;
	private String description;
	private String groupName;
	private String name;

	public void setDataPointType(String dataPointType) {
		this.dataPointType = dataPointType;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setName(String name) {
		this.name = name;
	}
}
