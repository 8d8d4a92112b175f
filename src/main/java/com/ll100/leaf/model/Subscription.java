/*
 * Serializable subscription order record with Lombok accessors; amounts, timestamp and status are
 * stored exactly as received.
 */
package com.ll100.leaf.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class Subscription implements Serializable {
	private String no;
	private String subject;
	private String commodityName;
	private int quantity;
	private int totalPoint;
	/**
	 * The price is kept as text, while the point total and amount total are ints.
	 */
	private String totalPrice;
	private int totalAmount;
	private String createdAt;
	private String status;
	private String userName;
	private String userAlipay;
	private String userPhone;
	private String transactionsUrl;
}
