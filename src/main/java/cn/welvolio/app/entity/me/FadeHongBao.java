/*
 * One red-packet ad the user published, with its content, media list, creation time, claim count
 * and publisher details, read through getters only.
 */
package cn.welvolio.app.entity.me;

import java.io.Serializable;
import java.util.List;

/**
 * 我发的红包广告。type 1 = 图片，2 = 视频；medias 是媒体地址。
 */
public class FadeHongBao implements Serializable{

	private int id;
	private int type;
	private String content;
	/**
	 * Holds one address per media item; null when the field is absent.
	 */
	private List<String> medias;
	private String create_time;
	private int receive_number;//领取人数
	private String user_avatar_url;
	private String user_name;

	public int getId() {
		return id;
	}
	public int getType() {
		return type;
	}
	public String getContent() {
		return content;
	}
	public List<String> getMedias() {
		return medias;
	}
	public String getCreate_time() {
		return create_time;
	}
	public int getReceive_number() {
		return receive_number;
	}
	public String getUser_avatar_url() {
		return user_avatar_url;
	}
	public String getUser_name() {
		return user_name;
	}
}
