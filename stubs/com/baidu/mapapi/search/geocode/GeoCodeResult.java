// Stand-in for the Baidu map SDK (not served): a forward geocode answer (named by the listener; never produced here).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
