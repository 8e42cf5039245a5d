/*
 * Immutable pair of a menu id and its label, both set once in the constructor.
 */
package cn.welvolio.app.entity;

import java.io.Serializable;

/**
 * 顶部选项卡的一项。pid 是数字字符串，选中后转成列表类型。
 */
public class SelectorMenuEntity implements Serializable{

	/**
	 * Held as text; any numeric conversion happens in the caller.
	 */
	private String pid;
	private String text;

	public SelectorMenuEntity(String pid, String text) {
		this.pid = pid;
		this.text = text;
	}

	public String getPid() {
		return pid;
	}
	public String getText() {
		return text;
	}
}
