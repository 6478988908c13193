package com.teldalia.kt.beens;

import java.io.Serializable;

/**
 * 待下载的蓝牙固件文件
 */
public class UpdataBleFile implements Serializable {

	private static final long serialVersionUID = 1L;
	private String imei;
	private String name;
	private int type;
	private String url;
	private String version;

	public UpdataBleFile() {
	}

	public UpdataBleFile(String imei, int type, String url, String version) {
		this.imei = imei;
		this.type = type;
		this.url = url;
		this.version = version;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
