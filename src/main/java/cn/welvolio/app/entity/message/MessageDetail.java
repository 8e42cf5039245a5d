/*
 * One message with its category and media type codes, sender details, time, and the text, notice
 * and ad media fields; which text field matters depends on cate.
 */
package cn.welvolio.app.entity.message;

import java.io.Serializable;

/**
 * 一条消息。cate 0 = 文字，1 = 通知，其他 = 广告消息；广告消息的 type 1 = 图片，2 = 视频。
 */
public class MessageDetail implements Serializable{

	/**
	 * An int, so an absent value reads as 0, the text category.
	 */
	private int cate;
	private int type;
	private String user_avatar;
	private String user_name;
	private String create_time;
	private String content;
	private String notice;
	private String ads_media;

	public int getCate() {
		return cate;
	}
	public int getType() {
		return type;
	}
	public String getUser_avatar() {
		return user_avatar;
	}
	public String getUser_name() {
		return user_name;
	}
	public String getCreate_time() {
		return create_time;
	}
	public String getContent() {
		return content;
	}
	public String getNotice() {
		return notice;
	}
	public String getAds_media() {
		return ads_media;
	}
}
