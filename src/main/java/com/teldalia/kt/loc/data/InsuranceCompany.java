package com.teldalia.kt.loc.data;

/**
 * 合作保险公司
 */
public class InsuranceCompany {
    public int insuranceCompanyCode;
    public String insuranceCompanyName;
    public String adUrl;
    public String termsUrl;
    public String cautionsUrl;

    public InsuranceCompany(int insuranceCompanyCode, String insuranceCompanyName, String adUrl, String termsUrl,
                            String cautionsUrl) {
        this.insuranceCompanyCode = insuranceCompanyCode;
        this.insuranceCompanyName = insuranceCompanyName;
        this.adUrl = adUrl;
        this.termsUrl = termsUrl;
        this.cautionsUrl = cautionsUrl;
    }
}
