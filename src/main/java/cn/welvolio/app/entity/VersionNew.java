/*
 * Latest-release details, read through getters only and filled by deserialization.
 */
package cn.welvolio.app.entity;

import java.io.Serializable;

/**
 * 最新版本信息。ver_code 为字符串，比较前由 VersionManager 转成 int；is_force 为 1 时强制更新。
 */
public class VersionNew implements Serializable{

	/**
	 * A string, so versions must be parsed before numeric comparison; as text, "10" sorts before
	 * "9".
	 */
	private String ver_code;//版本号
	private String ver_name;//版本名
	private String ver_describe;//更新说明
	private String download_url;//下载地址
	/**
	 * An int, so an absent field reads as 0.
	 */
	private int is_force;//是否强制更新
	private String add_time;//更新时间

	public String getVer_code() {
		return ver_code;
	}
	public String getVer_name() {
		return ver_name;
	}
	public String getVer_describe() {
		return ver_describe;
	}
	public String getDownload_url() {
		return download_url;
	}
	public int getIs_force() {
		return is_force;
	}
	public String getAdd_time() {
		return add_time;
	}
}
