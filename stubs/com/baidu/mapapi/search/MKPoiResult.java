// Stand-in for the Baidu map SDK (not served): v2 search result type named by MKSearchListener (never produced here).
package com.baidu.mapapi.search;

public class MKPoiResult {
}
