/*
 * Reward offer for viewing an ad: the amount as text, a tip message and the double-up flag, read
 * through getters.
 */
package cn.welvolio.app.entity.mian;

import java.io.Serializable;

/**
 * 观看广告可得的金额。money 会被 Float.parseFloat 解析，不大于 0 表示已看过；is_double 为 1 时可看视频翻倍。
 */
public class ViewMoney implements Serializable{

	private String money;
	private String tip;
	private int is_double;

	public String getMoney() {
		return money;
	}
	public String getTip() {
		return tip;
	}
	public int getIs_double() {
		return is_double;
	}
}
