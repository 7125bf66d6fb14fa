package com.huawei.hms.support.api.pay;

/**
 * PayInfo is used to hold payment data
 */
public class PayInfo {
	
	/**
	 * Starts at 0 until setVersion is called; no range is checked here.
	 */
	private int version;

	private String appId;
	
	private String merchantId;
	
	private String orderId;
	
	private String productName;
	
	private String productDesc;
	
	/**
	 * Kept as text rather than a number; this class neither parses it nor checks its format, so
	 * the caller decides how the amount is written.
	 */
	private String amount;
	
	private String currency;
	
	private String notifyUrl;
	
	/**
	 * Stored exactly as given; nothing here computes it or checks it against the other fields, so
	 * fields changed after it is set are not covered by it.
	 */
	private String signature;
	
	private String nonce;

	/**
	 * Every String field starts as null and version as 0 until the matching setter is called.
	 */
	public PayInfo(){
		
	}

	/**
	 * Get version
	 * @return version
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * Set version
	 * @param version to set
	 */
	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * Get appId
	 * @return appId
	 */
	public String getAppId() {
		return appId;
	}

	/**
	 * Set appId
	 * @param appId to set
	 */
	public void setAppId(String appId) {
		this.appId = appId;
	}

	/**
	 * Get merchantId
	 * @return merchantId
	 */
	public String getMerchantId() {
		return merchantId;
	}

	/**
	 * Set merchantId
	 * @param merchantId to set
	 */
	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}
	
	/**
	 * Get orderID
	 * @return orderID
	 */
	public String getOrderId() {
		return orderId;
	}

	/**
	 * Set orderID
	 * @param orderId to set
	 */
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	/**
	 * Get product name
	 * @return product name
	 */
	public String getProductName() {
		return productName;
	}

	/**
	 * Set product name
	 * @param productName to set
	 */
	public void setProductName(String productName) {
		this.productName = productName;
	}

	/**
	 * Get product desc
	 * @return product desc
	 */
	public String getProductDesc() {
		return productDesc;
	}

	/**
	 * Set product desc
	 * @param productDesc to set
	 */
	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	/**
	 * Get amount
	 * @return amount
	 */
	public String getAmount() {
		return amount;
	}

	/**
	 * Set amount
	 * @param amount to set
	 */
	public void setAmount(String amount) {
		this.amount = amount;
	}

	/**
	 * Get currency
	 * @return currency
	 */
	public String getCurrency() {
		return currency;
	}

	/**
	 * Set currency
	 * @param currency to set
	 */
	public void setCurrency(String currency) {
		this.currency = currency;
	}

	/**
	 * Get notify URL
	 * @return notify URL
	 */
	public String getNotifyUrl() {
		return notifyUrl;
	}

	/**
	 * Set notify URL
	 * @param notifyUrl to set
	 */
	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	/**
	 * Get signature
	 * @return signature
	 */
	public String getSignature() {
		return signature;
	}

	/**
	 * Set signature
	 * @param signature to set
	 */
	public void setSignature(String signature) {
		this.signature = signature;
	}
	
	/**
	 * Get nonce
	 * @return nonce
	 */
	public String getNonce() {
		return nonce;
	}

	/**
	 * Set nonce
	 * @param nonce to set
	 */
	public void setNonce(String nonce) {
		this.nonce = nonce;
	}
}
