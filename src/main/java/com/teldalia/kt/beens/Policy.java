package com.teldalia.kt.beens;

import java.io.Serializable;

/**
 * 保单
 */
public class Policy implements Serializable {

	private static final long serialVersionUID = 1L;
	private long id;
	private int insuranceCommpany;
	private int memberId;
	private String imei = "";
	private String imsi = "";
	private String no = "";
	private int status;
	private String phName = "";
	private String phIdCardNo = "";
	private int phRelateship;
	private String phPhone = "";
	private String phEmail = "";
	private String insuredName = "";
	private String insuredIdCardNo = "";
	private String address = "";
	private String createdTime = "";
	private String effectiveFrom = "";
	private String effectiveTo = "";
	private String signature = "";

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getInsuranceCommpany() {
		return insuranceCommpany;
	}

	public void setInsuranceCommpany(int insuranceCommpany) {
		this.insuranceCommpany = insuranceCommpany;
	}

	public int getMemberId() {
		return memberId;
	}

	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getPhName() {
		return phName;
	}

	public void setPhName(String phName) {
		this.phName = phName;
	}

	public String getPhIdCardNo() {
		return phIdCardNo;
	}

	public void setPhIdCardNo(String phIdCardNo) {
		this.phIdCardNo = phIdCardNo;
	}

	public int getPhRelateship() {
		return phRelateship;
	}

	public void setPhRelateship(int phRelateship) {
		this.phRelateship = phRelateship;
	}

	public String getPhPhone() {
		return phPhone;
	}

	public void setPhPhone(String phPhone) {
		this.phPhone = phPhone;
	}

	public String getPhEmail() {
		return phEmail;
	}

	public void setPhEmail(String phEmail) {
		this.phEmail = phEmail;
	}

	public String getInsuredName() {
		return insuredName;
	}

	public void setInsuredName(String insuredName) {
		this.insuredName = insuredName;
	}

	public String getInsuredIdCardNo() {
		return insuredIdCardNo;
	}

	public void setInsuredIdCardNo(String insuredIdCardNo) {
		this.insuredIdCardNo = insuredIdCardNo;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	public String getEffectiveFrom() {
		return effectiveFrom;
	}

	public void setEffectiveFrom(String effectiveFrom) {
		this.effectiveFrom = effectiveFrom;
	}

	public String getEffectiveTo() {
		return effectiveTo;
	}

	public void setEffectiveTo(String effectiveTo) {
		this.effectiveTo = effectiveTo;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}
}
