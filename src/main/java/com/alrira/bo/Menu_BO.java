/*
 * Describes one entry for the menuItems and footerItems lists of LoginUserValues: a title, an icon
 * URL, a dpName, an order, and two int icon values for the selected and unselected footer states.
 */
package com.alrira.bo;

public class Menu_BO {

	private String iconURL;
	private String dpName;
	private String title;
	/**
	 * dpOrder can be set but not read back here; all three int fields default to 0 until set.
	 */
	private int dpOrder;
	private int footerSelIcon;
	private int footerUnSelIcon;

	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}

	public String getIconURL() {
		return iconURL;
	}

	public void setDpName(String dpName) {
		this.dpName = dpName;
	}

	public String getDpName() {
		return dpName;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setDpOrder(int dpOrder) {
		this.dpOrder = dpOrder;
	}

	public void setFooterSelIcon(int footerSelIcon) {
		this.footerSelIcon = footerSelIcon;
	}

	public int getFooterSelIcon() {
		return footerSelIcon;
	}

	public void setFooterUnSelIcon(int footerUnSelIcon) {
		this.footerUnSelIcon = footerUnSelIcon;
	}

	public int getFooterUnSelIcon() {
		return footerUnSelIcon;
	}
}
