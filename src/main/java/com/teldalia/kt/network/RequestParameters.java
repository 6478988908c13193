/*
 * Builds a request string in a buffer: each pair is written as key=value, with '&' before every
 * pair after the first.
 */
package com.teldalia.kt.network;

public class RequestParameters {
	private boolean isFirst = true;
	private StringBuffer par = new StringBuffer();
	
	public boolean isHaveKey(String key){
		// This is a plain substring search, so the key also matches when it appears inside a value
		// or another key.
		return this.toString().indexOf(key)==-1?false:true;
	}
	
	public void put(String key, String val) {
		// Null or empty values add nothing, so no bare "key=" pair is written.
		if (val == null || val.equals("")) return;
		if (isFirst) {
			isFirst = false;
			par.append(key + "=" + val);
		} else {
			par.append("&" + key + "=" + val);
		}
	}
	
	public void putInterfaceName(String moduleName, String interfaceName) {
		// Does not touch isFirst, so calling it before the first put gives "/m/i?k=v".
		par.append("/" + moduleName + "/" + interfaceName + "?");
	}
	
	@Override
	public String toString() {
		return par.toString();
	}

	public void put(String key, int val) {
		if (isFirst) {
			isFirst = false;
			par.append(key + "=" + val);
		} else {
			par.append("&" + key + "=" + val);
		}
	}
}
