/*
 * Full detail of one ad: its content and media, the publisher, the red-packet money figures, the
 * current viewing session, a link to the next ad, web and share fields, and the list of claims.
 * Every field is private with a getter only, so values come from deserialization and absent ints
 * read as 0.
 */
package cn.welvolio.app.entity.mian;

import java.io.Serializable;
import java.util.List;

/**
 * 广告详情。money、left_money 会被 Float.parseFloat 解析；next_ads_id 为 0 表示没有下一条。
 */
public class AdsDetail implements Serializable{

	private int id;
	private int type;//1 = 图片，2 = 视频
	private String content;
	/**
	 * One address per media item; null when absent.
	 */
	private List<String> medias;
	/**
	 * width and height are ints, so an absent size reads as 0 x 0.
	 */
	private int width;//视频宽
	private int height;//视频高
	private String user_avatar;
	private String user_name;
	/**
	 * An empty or non-numeric string makes Float.parseFloat throw NumberFormatException, and null
	 * makes it throw NullPointerException.
	 */
	private String money;//红包总额
	private String left_money;//剩余金额
	private String publish_money;//累计发布
	private int receive_number;
	private String view_id;//本次观看 id
	/**
	 * Whole seconds; an absent value reads as 0.
	 */
	private int view_seconds;//观看秒数
	/**
	 * Example: 57 means the next ad has id 57; an absent field reads as 0, which is the no-next
	 * value.
	 */
	private int next_ads_id;
	private String web_title;
	private String web_url;
	private String share_code;
	private String share_title;
	private String share_content;
	private String share_image;
	private String share_url;
	/**
	 * Null when absent; each entry is one claim record.
	 */
	private List<PacketListBean> packet_list;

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
	public int getWidth() {
		return width;
	}
	public int getHeight() {
		return height;
	}
	public String getUser_avatar() {
		return user_avatar;
	}
	public String getUser_name() {
		return user_name;
	}
	public String getMoney() {
		return money;
	}
	public String getLeft_money() {
		return left_money;
	}
	public String getPublish_money() {
		return publish_money;
	}
	public int getReceive_number() {
		return receive_number;
	}
	public String getView_id() {
		return view_id;
	}
	public int getView_seconds() {
		return view_seconds;
	}
	public int getNext_ads_id() {
		return next_ads_id;
	}
	public String getWeb_title() {
		return web_title;
	}
	public String getWeb_url() {
		return web_url;
	}
	public String getShare_code() {
		return share_code;
	}
	public String getShare_title() {
		return share_title;
	}
	public String getShare_content() {
		return share_content;
	}
	public String getShare_image() {
		return share_image;
	}
	public String getShare_url() {
		return share_url;
	}
	public List<PacketListBean> getPacket_list() {
		return packet_list;
	}

	/**
	 * 红包领取记录。
	 */
	public static class PacketListBean implements Serializable{

		private String user_avatar;
		private String user_name;
		private String money;
		private String achieve_time;
		private String achieve_type_text;//领取方式

		public String getUser_avatar() {
			return user_avatar;
		}
		public String getUser_name() {
			return user_name;
		}
		public String getMoney() {
			return money;
		}
		public String getAchieve_time() {
			return achieve_time;
		}
		public String getAchieve_type_text() {
			return achieve_type_text;
		}
	}
}
