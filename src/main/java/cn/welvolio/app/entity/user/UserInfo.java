/*
 * Logged-in user record: ids, session token, invite code, WeChat ids, profile fields, balance and
 * referral URL, read through getters only.
 */
package cn.welvolio.app.entity.user;

import java.io.Serializable;

/**
 * 登录用户。sex 0 = 保密，1 = 男，2 = 女，直接作下标用；code 是分享链接里的邀请码。
 */
public class UserInfo implements Serializable{

	private String user_id;
	private String token;
	private String code;//邀请码
	private String mobile;
	private String wechat_unionid;
	private String wechat_openid;
	private String name;
	private String avatar_url;
	private String birthday;
	/**
	 * Example: 2 indexes the third entry of a three-item label array; a value outside 0 to 2 is
	 * out of range for such an array.
	 */
	private int sex;
	/**
	 * Kept as a string, so numeric use needs a parse.
	 */
	private String account_money;//余额
	private String recommend_url;//推荐地址

	public String getUser_id() {
		return user_id;
	}
	public String getToken() {
		return token;
	}
	public String getCode() {
		return code;
	}
	public String getMobile() {
		return mobile;
	}
	public String getWechat_unionid() {
		return wechat_unionid;
	}
	public String getWechat_openid() {
		return wechat_openid;
	}
	public String getName() {
		return name;
	}
	public String getAvatar_url() {
		return avatar_url;
	}
	public String getBirthday() {
		return birthday;
	}
	public int getSex() {
		return sex;
	}
	public String getAccount_money() {
		return account_money;
	}
	public String getRecommend_url() {
		return recommend_url;
	}
}
