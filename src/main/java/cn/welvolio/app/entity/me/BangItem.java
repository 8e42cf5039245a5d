/*
 * One ranking row with the user's avatar URL, display name and total income, the income kept as a
 * string as sent.
 */
package cn.welvolio.app.entity.me;

import java.io.Serializable;

/**
 * 收入榜的一行。
 */
public class BangItem implements Serializable{

	private String user_avatar_url;
	private String user_name;
	private String total_money;//累计收入

	public String getUser_avatar_url() {
		return user_avatar_url;
	}
	public String getUser_name() {
		return user_name;
	}
	public String getTotal_money() {
		return total_money;
	}
}
