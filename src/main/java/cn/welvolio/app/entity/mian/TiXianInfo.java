/*
 * Withdrawal page data: the balance, the rule text and the selectable amounts, each amount wrapped
 * in MoneyListBean.
 */
package cn.welvolio.app.entity.mian;

import java.io.Serializable;
import java.util.List;

/**
 * 提现页信息。account_money 会被 Float.parseFloat 解析。
 */
public class TiXianInfo implements Serializable{

	/**
	 * Null or non-numeric text makes Float.parseFloat throw.
	 */
	private String account_money;//可提现余额
	private String rule;//提现规则
	/**
	 * Null when absent.
	 */
	private List<MoneyListBean> money_list;

	public String getAccount_money() {
		return account_money;
	}
	public String getRule() {
		return rule;
	}
	public List<MoneyListBean> getMoney_list() {
		return money_list;
	}

	/**
	 * 可选的提现金额。
	 */
	public static class MoneyListBean implements Serializable{

		private String money;

		public String getMoney() {
			return money;
		}
	}
}
