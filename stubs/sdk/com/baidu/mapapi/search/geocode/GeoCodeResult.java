// Stand-in for the Baidu search SDK's GeoCodeResult: a listener parameter type; the app never geocodes, so none is sent.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
