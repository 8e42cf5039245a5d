/*
 * A plain Serializable holder of activity figures: a total, a range, counts, a time span, an end
 * date and two lists of titles and amounts. It has getters and setters only, with no checks or
 * conversion.
 */
package cn.welvolio.app.entity.mian;

import java.io.Serializable;
import java.util.List;

public class HongBaoData implements Serializable{

	/**
	 * The total is kept as a String, so no parsing or rounding happens here.
	 */
	private String total_money;
	
	private String range;
	private int act_people_number;  //活动人数
	private String time_consuming;  //活动耗时
	private int max_value;//最大值
	private int people_number;//参与人数
	/**
	 * title and title_value are separate lists, and nothing here keeps their sizes equal, so
	 * callers that pair them by index must check both lengths.
	 */
	private List<String> title;//糖果标题
	private List<Integer> title_value;//糖果标题金额
	private int share_total;    //分享总数
	private String end_date;//活动终止时间
	
	public String getTotal_money() {
		return total_money;
	}
	public void setTotal_money(String total_money) {
		this.total_money = total_money;
	}

	
	
	public String getRange() {
		return range;
	}
	public void setRange(String range) {
		this.range = range;
	}
	public int getAct_people_number() {
		return act_people_number;
	}
	public void setAct_people_number(int act_people_number) {
		this.act_people_number = act_people_number;
	}
	public String getTime_consuming() {
		return time_consuming;
	}
	public void setTime_consuming(String time_consuming) {
		this.time_consuming = time_consuming;
	}
	public int getMax_value() {
		return max_value;
	}
	public int getPeople_number() {
		return people_number;
	}
	public void setPeople_number(int people_number) {
		this.people_number = people_number;
	}
	public void setMax_value(int max_value) {
		this.max_value = max_value;
	}
	public String getEnd_date() {
		return end_date;
	}
	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}
	/**
	 * Returns the stored list itself, so changes the caller makes show up in this object.
	 */
	public List<String> getTitle() {
		return title;
	}
	public void setTitle(List<String> title) {
		this.title = title;
	}
	public List<Integer> getTitle_value() {
		return title_value;
	}
	public void setTitle_value(List<Integer> title_value) {
		this.title_value = title_value;
	}
	public int getShare_total() {
		return share_total;
	}
	public void setShare_total(int share_total) {
		this.share_total = share_total;
	}
	
	
	
}
