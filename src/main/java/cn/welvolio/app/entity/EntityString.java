/*
 * Read-only payload with no setters or constructor, so its fields come only from deserialization,
 * and count is 0 when the field is absent.
 */
package cn.welvolio.app.entity;

import java.io.Serializable;

/**
 * 只带少量字段的通用返回：提现地址、首次登录红包金额、未读消息数。
 * 其余接口只看成功与否，不读内容。
 */
public class EntityString implements Serializable{

	private String url;//提现页面地址
	private String money;//首次登录红包金额
	private int count;//未读消息数

	public String getUrl() {
		return url;
	}
	public String getMoney() {
		return money;
	}
	public int getCount() {
		return count;
	}
}
