// Stand-in for the AMap SDK (not served): the shrunk AMapLocationListener name (e) callers use.
package com.amap.api.location;

public interface e extends AMapLocationListener {
}
