/*
 * Order awaiting payment: its status, the merchant order id and the nested payment parameters,
 * filled by Gson.
 */
package cn.welvolio.app.entity.pay;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 发布广告后返回的待支付订单。
 */
public class PayEntity implements Serializable{

	private int pay_status;
	private String merOrderId;
	/**
	 * Null when the response has no pay_data.
	 */
	private PayDataBean pay_data;

	public int getPay_status() {
		return pay_status;
	}
	public String getMerOrderId() {
		return merOrderId;
	}
	public PayDataBean getPay_data() {
		return pay_data;
	}

	/**
	 * 微信支付参数，原样填进 PayReq。
	 */
	public static class PayDataBean implements Serializable{

		private String appid;
		private String partnerid;
		private String prepayid;
		/**
		 * The JSON key is package, a reserved word in Java, so the annotation maps it onto
		 * packageValue; renaming the field keeps the mapping, but removing the annotation breaks
		 * it.
		 */
		@SerializedName("package")
		private String packageValue;
		private String noncestr;
		private String timestamp;
		private String sign;
		/**
		 * A second merOrderId also sits on the outer object; the two are read independently.
		 */
		private String merOrderId;//订单号

		public String getAppid() {
			return appid;
		}
		public String getPartnerid() {
			return partnerid;
		}
		public String getPrepayid() {
			return prepayid;
		}
		public String getPackageValue() {
			return packageValue;
		}
		public String getNoncestr() {
			return noncestr;
		}
		public String getTimestamp() {
			return timestamp;
		}
		public String getSign() {
			return sign;
		}
		public String getMerOrderId() {
			return merOrderId;
		}
	}
}
