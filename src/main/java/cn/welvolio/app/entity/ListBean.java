/*
 * Generic page of results: data holds the items, total and page_total hold the counts, and the
 * string fields hold the summary figures a list header shows. All fields are private with getters
 * only, so their values come from deserialization; absent strings read as null and absent counts
 * as 0.
 */
package cn.welvolio.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 分页列表的返回。data 由 Gson 生成 ArrayList，各 manager 依赖这一点做强转。
 * 其余字段是各列表头部显示的统计值，按接口不同只有其中一部分有值。
 */
public class ListBean<T> implements Serializable{

	/**
	 * Null when the response carries no data field.
	 */
	private List<T> data;
	private int total;//总条数
	/**
	 * Taken as sent, not computed here; for example, 45 items at 20 per page would correspond to 3
	 * pages.
	 */
	private int page_total;//总页数
	/**
	 * Money and time summaries are strings, kept in whatever text form the server sends.
	 */
	private String total_money;//总金额
	private String today_view_money;//今日观看收益
	private String total_view_money;//累计观看收益
	private String today_view_time;//今日观看时长
	private String total_view_time;//累计观看时长
	private String today_share_money;//今日分享收益
	private String total_share_money;//累计分享收益
	private String today_views;//今日浏览数
	private String total_views;//累计浏览数
	private String ads_total;//发布广告数
	private String total_people;//领取人数
	private String avg_money;//人均金额
	private String start_date;//统计开始日期
	private String end_date;//统计结束日期
	private String title;//标题

	public List<T> getData() {
		return data;
	}
	public int getTotal() {
		return total;
	}
	public int getPage_total() {
		return page_total;
	}
	public String getTotal_money() {
		return total_money;
	}
	public String getToday_view_money() {
		return today_view_money;
	}
	public String getTotal_view_money() {
		return total_view_money;
	}
	public String getToday_view_time() {
		return today_view_time;
	}
	public String getTotal_view_time() {
		return total_view_time;
	}
	public String getToday_share_money() {
		return today_share_money;
	}
	public String getTotal_share_money() {
		return total_share_money;
	}
	public String getToday_views() {
		return today_views;
	}
	public String getTotal_views() {
		return total_views;
	}
	public String getAds_total() {
		return ads_total;
	}
	public String getTotal_people() {
		return total_people;
	}
	public String getAvg_money() {
		return avg_money;
	}
	public String getStart_date() {
		return start_date;
	}
	public String getEnd_date() {
		return end_date;
	}
	public String getTitle() {
		return title;
	}
}
