/*
 * Region entry with a numeric id and a name, both read-only after deserialization.
 */
package cn.welvolio.app.entity.liandong;

import java.io.Serializable;

/**
 * 市。
 */
public class WheelTwo implements Serializable{

	private int id;
	private String name;

	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
}
