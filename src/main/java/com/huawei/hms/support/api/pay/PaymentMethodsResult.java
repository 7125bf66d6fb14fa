package com.huawei.hms.support.api.pay;

import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.entity.e.m;
import com.huawei.hms.support.api.entity.e.p;

import java.util.List;

/**
 * PaymentMethodsResult is used to storage a title with
 * card and coupon lists
 */
public class PaymentMethodsResult extends Result {
	
	private String title;
	
	/**
	 * Both lists are stored by reference, not copied, and stay null until their setters are
	 * called.
	 */
	private List<m> cards;
	
	private List<p> coupons;

	public PaymentMethodsResult(){
		
	}

	/**
	 * Get title
	 * @return title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Set title
	 * @param title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Get card list
	 * @return card list
	 */
	public List<m> getCards() {
		// Returns the stored list itself, so changes the caller makes to it show up in this
		// result.
		return cards;
	}

	/**
	 * Set card list
	 * @param cards to set
	 */
	public void setCards(List<m> cards) {
		this.cards = cards;
	}

	/**
	 * Get coupon list
	 * @return coupon list
	 */
	public List<p> getCoupons() {
		return coupons;
	}

	/**
	 * Set coupon list
	 * @param coupons to set
	 */
	public void setCoupons(List<p> coupons) {
		this.coupons = coupons;
	}
}
