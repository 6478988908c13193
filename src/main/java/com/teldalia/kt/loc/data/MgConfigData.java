package com.teldalia.kt.loc.data;

/**
 * Plain holder: update is false, and version and url are null until set.
 */
public class MgConfigData {

	public String version;
	public String url;
	public boolean update;

}
