package com.teldalia.kt.loc.data.response;

import com.teldalia.kt.loc.data.InsuranceCompany;
import com.teldalia.kt.loc.data.InsurancePolicy;

/**
 * 保险查询结果
 */
public class InsurancePolicyResponseData {
	public boolean canInsure;
	public InsuranceCompany insuranceCooperation;
	public InsurancePolicy insurancePolicy;
}
