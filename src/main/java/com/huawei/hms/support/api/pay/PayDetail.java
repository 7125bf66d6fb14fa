package com.huawei.hms.support.api.pay;

/**
 * PayDetail is used to storage data of payment info
 */
public class PayDetail {
	
	/**
	 * Plain int that starts at 0 when unset; this class gives its values no meaning of their own.
	 */
	private int code;
	
	/**
	 * Card, holder and contact fields are stored as given, with no masking, trimming or format
	 * check.
	 */
	private String cardNo;
	
	private String holder;
	
	private String bankName;
	
	/**
	 * Starts at 0 when unset; no unit or time base is fixed or checked here.
	 */
	private long expireTime;
	
	private String phone;
	
	private String email;
	
	private String address;
	
	private String region;
	
	private String postcode;
	
	private String remark;

	/**
	 * All String fields start as null, and code and expireTime start as 0, until their setters are
	 * called.
	 */
	public PayDetail(){
		
	}

	/**
	 * Get pay code
	 * @return pay code
	 */
	public int getCode() {
		return code;
	}

	/**
	 * Set pay code
	 * @param code to set
	 */
	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * Get card number
	 * @return card number
	 */
	public String getCardNo() {
		return cardNo;
	}

	/**
	 * Set card number
	 * @param cardNo to set
	 */
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	/**
	 * Get card holder
	 * @return card holder
	 */
	public String getHolder() {
		return holder;
	}

	/**
	 * Set card holder
	 * @param holder to set
	 */
	public void setHolder(String holder) {
		this.holder = holder;
	}

	/**
	 * Get bank name
	 * @return bank name
	 */
	public String getBankName() {
		return bankName;
	}

	/**
	 * Set bank name
	 * @param bankName to set
	 */
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	/**
	 * Get expire time
	 * @return expire time
	 */
	public long getExpireTime() {
		return expireTime;
	}

	/**
	 * Set expire time
	 * @param expireTime to set
	 */
	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}

	/**
	 * Get phone number
	 * @return phone number
	 */
	public String getPhone() {
		return phone;
	}

	/**
	 * Set phone number
	 * @param phone to set
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * Get Email
	 * @return Email
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * Set Email
	 * @param email to set
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Get address
	 * @return address
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * Set address
	 * @param address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Get region
	 * @return region
	 */
	public String getRegion() {
		return region;
	}

	/**
	 * Set region
	 * @param region to set
	 */
	public void setRegion(String region) {
		this.region = region;
	}

	/**
	 * Get postcode
	 * @return postcode
	 */
	public String getPostcode() {
		return postcode;
	}

	/**
	 * Set postcode
	 * @param postcode to set
	 */
	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	/**
	 * Get remark
	 * @return remark
	 */
	public String getRemark() {
		return remark;
	}

	/**
	 * Set remark
	 * @param remark to set
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}
	

}
