/*
 * One top-level region entry with its id, its name and the list of WheelTwo entries beneath it.
 */
package cn.welvolio.app.entity.liandong;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 省。children 必须是 ArrayList，直接交给 LianDongCityAdatper。
 */
public class WheelOne implements Serializable{

	private int id;
	private String name;
	/**
	 * Null if the field is absent.
	 */
	private ArrayList<WheelTwo> children;//市

	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public ArrayList<WheelTwo> getChildren() {
		return children;
	}
}
