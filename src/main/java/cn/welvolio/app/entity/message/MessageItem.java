/*
 * One message category row: its type code, name and icon, the latest content and time, and a
 * new-message flag.
 */
package cn.welvolio.app.entity.message;

import java.io.Serializable;

/**
 * 消息分类。show_new 为 1 时显示红点。
 */
public class MessageItem implements Serializable{

	private int type;
	private String type_name;
	private String type_icon;
	private String content;//最新一条
	private String time;
	/**
	 * An int, so an absent field reads as 0, not 1.
	 */
	private int show_new;

	public int getType() {
		return type;
	}
	public String getType_name() {
		return type_name;
	}
	public String getType_icon() {
		return type_icon;
	}
	public String getContent() {
		return content;
	}
	public String getTime() {
		return time;
	}
	public int getShow_new() {
		return show_new;
	}
}
