/*
 * A Serializable pair of int flags, is_open and ishongbao, with getters and setters; each is 0
 * until set.
 */
package cn.welvolio.app.entity.user;

import java.io.Serializable;

public class LoginOpen implements Serializable{

	private int is_open;
	private int ishongbao;
	public int getIs_open() {
		return is_open;
	}
	public void setIs_open(int is_open) {
		this.is_open = is_open;
	}
	public int getIshongbao() {
		return ishongbao;
	}
	public void setIshongbao(int ishongbao) {
		this.ishongbao = ishongbao;
	}
	
	
}
