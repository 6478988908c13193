/*
 * Holds an insurance policy record with a private field and an accessor pair for each value. Every
 * String getter except getStatusMsg returns "" in place of null. Because of that, callers never
 * see null for those fields, and a stored null reads the same as a stored empty string. Numeric
 * fields read 0 and readState reads false until they are set.
 */
package com.teldalia.kt.loc.data;

public class InsurancePolicy {

	private long id;
	private int insuranceCommpany;
	private long memberId;
	private String imei;
	private String imsi;
	private String no;
	private int status;
	private String phName;
	private String phIdCardNo;
	private int phRelateship;
	private String phPhone;
	private String phEmail;
	private String insuredName;
	private String insuredIdCardNo;
	private String address;
	private String createdTime;
	private String effectiveFrom;
	private String effectiveTo;
	private String signature;
	private String cancelingSignature;
	private String statusMsg;
    private boolean readState;// 读取状态（true为已读，false为未读）
	
	/**
	 * Leaves every field at its default: null Strings, 0 numbers and false readState. The String
	 * getters still return "" for those null fields.
	 */
	public InsurancePolicy(){
		
	}
	/**
	 * Each getter of this form returns "" when the field is null. The setters store null as given,
	 * so this is where the substitution happens.
	 */
	public String getAddress() {
		return address == null ? "" : address;
	}

	public String getCancelingSignature() {
		return cancelingSignature == null ? "" : cancelingSignature;
	}

	public String getCreatedTime() {
		return createdTime == null ? "" : createdTime;
	}

	public String getEffectiveFrom() {
		return effectiveFrom == null ? "" : effectiveFrom;
	}

	public String getEffectiveTo() {
		return effectiveTo == null ? "" : effectiveTo;
	}
	/**
	 * Returns the raw long, which is 0 when the field was never set.
	 */
	public long getId() {
		return id;
	}
	public String getImei() {
		return imei == null ? "" : imei;
	}

	public String getImsi() {
		return imsi == null ? "" : imsi;
	}

	public int getInsuranceCommpany() {
		return insuranceCommpany;
	}

	public String getInsuredIdCardNo() {
		return insuredIdCardNo == null ? "" : insuredIdCardNo;
	}

	public String getInsuredName() {
		return insuredName == null ? "" : insuredName;
	}

	public long getMemberId() {
		return memberId;
	}

	public String getNo() {
		return no == null ? "" : no;
	}

	public String getPhEmail() {
		return phEmail == null ? "" : phEmail;
	}

	public String getPhIdCardNo() {
		return phIdCardNo == null ? "" : phIdCardNo;
	}

	public String getPhName() {
		return phName == null ? "" : phName;
	}

	public String getPhPhone() {
		return phPhone == null ? "" : phPhone;
	}

	public int getPhRelateship() {
		return phRelateship;
	}

	public String getSignature() {
		return signature == null ? "" : signature;
	}

    public boolean isReadState() {
        return readState;
    }

	public int getStatus() {
		return status;
	}

	/**
	 * Unlike the other String getters, this one returns the stored value as it is, so it can be
	 * null.
	 */
	public String getStatusMsg() {
		return statusMsg;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setCancelingSignature(String cancelingSignature) {
		this.cancelingSignature = cancelingSignature;
	}
	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}
	public void setEffectiveFrom(String effectiveFrom) {
		this.effectiveFrom = effectiveFrom;
	}
	public void setEffectiveTo(String effectiveTo) {
		this.effectiveTo = effectiveTo;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	public void setImsi(String imsi) {
		this.imsi = imsi;
	}
	public void setInsuranceCommpany(int insuranceCommpany) {
		this.insuranceCommpany = insuranceCommpany;
	}
	public void setInsuredIdCardNo(String insuredIdCardNo) {
		this.insuredIdCardNo = insuredIdCardNo;
	}
	public void setInsuredName(String insuredName) {
		this.insuredName = insuredName;
	}
	/**
	 * Takes an int, which Java widens to the long field, so values outside the int range cannot be
	 * passed through this setter.
	 */
	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}
	public void setNo(String no) {
		this.no = no;
	}
	public void setPhEmail(String phEmail) {
		this.phEmail = phEmail;
	}
	public void setPhIdCardNo(String phIdCardNo) {
		this.phIdCardNo = phIdCardNo;
	}
	public void setPhName(String phName) {
		this.phName = phName;
	}
	public void setPhPhone(String phPhone) {
		this.phPhone = phPhone;
	}
	public void setPhRelateship(int phRelateship) {
		this.phRelateship = phRelateship;
	}
    public void setReadState(boolean readState) {
        this.readState = readState;
    }
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setStatusMsg(String statusMsg) {
		this.statusMsg = statusMsg;
	}


    /**
     * The arguments are assigned in the order the fields are declared. memberId comes in as an int
     * and is widened to long. Strings are stored exactly as given, including null, and the getters
     * turn null into "".
     */
    public InsurancePolicy(long id, int insuranceCommpany, int memberId, String imei, String imsi, String no,
                           int status, String phName, String phIdCardNo, int phRelateship, String phPhone, String phEmail,
                           String insuredName, String insuredIdCardNo, String address, String createdTime, String effectiveFrom,
                           String effectiveTo, String signature, String cancelingSignature, String statusMsg, boolean readState) {
        this.id = id;
        this.insuranceCommpany = insuranceCommpany;
        this.memberId = memberId;
        this.imei = imei;
        this.imsi = imsi;
        this.no = no;
        this.status = status;
        this.phName = phName;
        this.phIdCardNo = phIdCardNo;
        this.phRelateship = phRelateship;
        this.phPhone = phPhone;
        this.phEmail = phEmail;
        this.insuredName = insuredName;
        this.insuredIdCardNo = insuredIdCardNo;
        this.address = address;
        this.createdTime = createdTime;
        this.effectiveFrom = effectiveFrom;
        this.effectiveTo = effectiveTo;
        this.signature = signature;
        this.cancelingSignature = cancelingSignature;
        this.statusMsg = statusMsg;
        this.readState = readState;
    }
}
