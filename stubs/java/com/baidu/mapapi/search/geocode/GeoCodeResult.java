// Stand-in for the Baidu Map SDK's GeoCodeResult (forward geocoding, which the stand-in never answers).
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
