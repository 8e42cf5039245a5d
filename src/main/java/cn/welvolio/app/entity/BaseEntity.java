/*
 * Generic response envelope holding a status code, a message and the typed payload in reqdata, all
 * filled by deserialization.
 */
package cn.welvolio.app.entity;

import java.io.Serializable;

/**
 * 接口返回的外层结构。code 1 = 成功，2 = token 失效，其他为失败，message 为提示。
 */
public class BaseEntity<T> implements Serializable{

	private int code;
	private String message;
	private T reqdata;//数据

	public int getCode() {
		return code;
	}
	public String getMessage() {
		return message;
	}
	public T getReqdata() {
		return reqdata;
	}
}
