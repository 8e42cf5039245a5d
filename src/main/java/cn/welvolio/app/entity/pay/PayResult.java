/*
 * Payment status and its merchant order id; an absent status reads as 0, the unpaid value.
 */
package cn.welvolio.app.entity.pay;

import java.io.Serializable;

/**
 * 支付结果。pay_status 1 = 已支付，0 = 未支付。
 */
public class PayResult implements Serializable{

	private int pay_status;
	private String merOrderId;

	public int getPay_status() {
		return pay_status;
	}
	public String getMerOrderId() {
		return merOrderId;
	}
}
