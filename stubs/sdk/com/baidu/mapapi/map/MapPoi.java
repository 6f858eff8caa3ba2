// Stand-in for the Baidu map SDK's MapPoi: a POI label on the base map; the stand-in draws none, so it is never passed.
package com.baidu.mapapi.map;

public class MapPoi {
}
