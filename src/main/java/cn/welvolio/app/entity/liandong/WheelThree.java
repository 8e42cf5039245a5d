/*
 * Single region entry that carries only a name, read through its getter.
 */
package cn.welvolio.app.entity.liandong;

import java.io.Serializable;

/**
 * 区。
 */
public class WheelThree implements Serializable{

	private String name;

	public String getName() {
		return name;
	}
}
