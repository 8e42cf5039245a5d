/*
 * One feed entry for an ad: its id, media type, content and media list, the publisher, distance
 * text, claim count and the used-up flag.
 */
package cn.welvolio.app.entity.mian;

import java.io.Serializable;
import java.util.List;

/**
 * 首页广告列表的一项。type 1 = 图片，2 = 视频；is_packet 为 1 时红包已领完。
 */
public class AdsItem implements Serializable{

	private int id;
	private int type;
	private String content;
	private List<String> medias;
	private String user_avatar;
	private String user_name;
	/**
	 * Already formatted text; no distance arithmetic happens here.
	 */
	private String distance_text;//距离
	private int receive_number;//领取人数
	/**
	 * An int, so an absent field reads as 0, which is not the used-up value.
	 */
	private int is_packet;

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
	public String getUser_avatar() {
		return user_avatar;
	}
	public String getUser_name() {
		return user_name;
	}
	public String getDistance_text() {
		return distance_text;
	}
	public int getReceive_number() {
		return receive_number;
	}
	public int getIs_packet() {
		return is_packet;
	}
}
