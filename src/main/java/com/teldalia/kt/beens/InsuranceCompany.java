package com.teldalia.kt.beens;

import java.io.Serializable;

/**
 * 承保的保险公司与其广告、条款和注意事项的网址
 */
public class InsuranceCompany implements Serializable {

	private static final long serialVersionUID = 1L;
	private int insuranceCompanyCode;
	private String insuranceCompanyName = "";
	private String adUrl = "";
	private String termsUrl = "";
	private String cautionsUrl = "";

	public int getInsuranceCompanyCode() {
		return insuranceCompanyCode;
	}

	public void setInsuranceCompanyCode(int insuranceCompanyCode) {
		this.insuranceCompanyCode = insuranceCompanyCode;
	}

	public String getInsuranceCompanyName() {
		return insuranceCompanyName;
	}

	public void setInsuranceCompanyName(String insuranceCompanyName) {
		this.insuranceCompanyName = insuranceCompanyName;
	}

	public String getAdUrl() {
		return adUrl;
	}

	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}

	public String getTermsUrl() {
		return termsUrl;
	}

	public void setTermsUrl(String termsUrl) {
		this.termsUrl = termsUrl;
	}

	public String getCautionsUrl() {
		return cautionsUrl;
	}

	public void setCautionsUrl(String cautionsUrl) {
		this.cautionsUrl = cautionsUrl;
	}
}
