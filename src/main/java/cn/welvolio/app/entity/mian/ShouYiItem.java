/*
 * A Serializable record of one item with ids for itself, a user, an advertiser and an ad, plus
 * view start, end and last-view times, a view count and duration, money amounts, an ad status code
 * and a set of share fields. It has getters and setters only, with no validation, parsing or
 * defaults beyond Java's.
 */
package cn.welvolio.app.entity.mian;

import java.io.Serializable;

public class ShouYiItem implements Serializable{

	/**
	 * The int ids default to 0 when never set, so a 0 cannot be told apart from a missing value.
	 */
	private int id;
	/**
	 * Timestamps are held as raw strings, and nothing here parses, orders or checks them.
	 */
	private String create_time;
	private int user_id;
	private int advertiser_id;
	private String view_start_time;//浏览广告开始时间
	
	private String last_share_time;//分享时间
	
	
	private String view_end_time;
	/**
	 * view_time is a String and view_times is a separate int count.
	 */
	private String view_time;//浏览时间
	/**
	 * money and view_money are Strings, so a caller must parse them before summing or comparing
	 * amounts.
	 */
	private String money;//收益
	private String advertiser_name;//广告主名称
	private String advertiser_avatar_url;//广告主头像
	private int view_times;//浏览次数
	
	private int ads_id;
	private String last_view_time;
	private String view_money;
	
	/**
	 * A raw int status code whose values are not defined in this class.
	 */
	private int ads_status;
	
	
	/**
	 * Stored exactly as set, with no encoding or decoding here.
	 */
	private String encryption_url;
	private String share_code;
	
	/**
	 * The share fields are independent of each other, and any of them may be null if it was never
	 * set.
	 */
	private String share_url;
	private String share_title;
	private String share_content;
	private String share_image;
	
	
	
	public String getEncryption_url() {
		return encryption_url;
	}
	public void setEncryption_url(String encryption_url) {
		this.encryption_url = encryption_url;
	}
	public String getShare_code() {
		return share_code;
	}
	public void setShare_code(String share_code) {
		this.share_code = share_code;
	}
	public String getShare_url() {
		return share_url;
	}
	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}
	public String getShare_title() {
		return share_title;
	}
	public void setShare_title(String share_title) {
		this.share_title = share_title;
	}
	public String getShare_content() {
		return share_content;
	}
	public void setShare_content(String share_content) {
		this.share_content = share_content;
	}
	public String getShare_image() {
		return share_image;
	}
	public void setShare_image(String share_image) {
		this.share_image = share_image;
	}
	
	
	
	
	
	public int getAds_status() {
		return ads_status;
	}
	public void setAds_status(int ads_status) {
		this.ads_status = ads_status;
	}
	public String getView_money() {
		return view_money;
	}
	public void setView_money(String view_money) {
		this.view_money = view_money;
	}
	public String getView_time() {
		return view_time;
	}
	public void setView_time(String view_time) {
		this.view_time = view_time;
	}
	public int getView_times() {
		return view_times;
	}
	public void setView_times(int view_times) {
		this.view_times = view_times;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getAdvertiser_avatar_url() {
		return advertiser_avatar_url;
	}
	public void setAdvertiser_avatar_url(String advertiser_avatar_url) {
		this.advertiser_avatar_url = advertiser_avatar_url;
	}
	
	public int getAds_id() {
		return ads_id;
	}
	public void setAds_id(int ads_id) {
		this.ads_id = ads_id;
	}
	public String getLast_view_time() {
		return last_view_time;
	}
	public void setLast_view_time(String last_view_time) {
		this.last_view_time = last_view_time;
	}
	
	public String getAdvertiser_name() {
		return advertiser_name;
	}
	public void setAdvertiser_name(String advertiser_name) {
		this.advertiser_name = advertiser_name;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public int getAdvertiser_id() {
		return advertiser_id;
	}
	public void setAdvertiser_id(int advertiser_id) {
		this.advertiser_id = advertiser_id;
	}
	public String getView_start_time() {
		return view_start_time;
	}
	public void setView_start_time(String view_start_time) {
		this.view_start_time = view_start_time;
	}
	public String getLast_share_time() {
		return last_share_time;
	}
	public void setLast_share_time(String last_share_time) {
		this.last_share_time = last_share_time;
	}
	public String getView_end_time() {
		return view_end_time;
	}
	public void setView_end_time(String view_end_time) {
		this.view_end_time = view_end_time;
	}
	
	
	
}
