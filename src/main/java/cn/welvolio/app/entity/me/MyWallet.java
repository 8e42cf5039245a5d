/*
 * One wallet ledger row: a numeric type, its display name, the source user, the time and the
 * amount as a string.
 */
package cn.welvolio.app.entity.me;

import java.io.Serializable;

/**
 * 钱包明细的一行。type 4 = 提现，其他为收入，origin_user_name 是来源用户。
 */
public class MyWallet implements Serializable{

	private int type;
	private String type_name;
	private String origin_user_name;
	private String over_time;
	/**
	 * Kept as text, so any sign or formatting is as sent.
	 */
	private String money;

	public int getType() {
		return type;
	}
	public String getType_name() {
		return type_name;
	}
	public String getOrigin_user_name() {
		return origin_user_name;
	}
	public String getOver_time() {
		return over_time;
	}
	public String getMoney() {
		return money;
	}
}
