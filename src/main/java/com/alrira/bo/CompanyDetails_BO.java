/*
 * Wraps a single CompanyProfile_BO, which stays null until setCompanyProfile_BO stores the
 * caller's object.
 */
package com.alrira.bo;

public class CompanyDetails_BO {

	private CompanyProfile_BO companyProfile_BO;

	public void setCompanyProfile_BO(CompanyProfile_BO companyProfile_BO) {
		this.companyProfile_BO = companyProfile_BO;
	}

	public CompanyProfile_BO getCompanyProfile_BO() {
		return companyProfile_BO;
	}
}
