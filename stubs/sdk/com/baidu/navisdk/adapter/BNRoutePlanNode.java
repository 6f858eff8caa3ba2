// Stand-in for the Baidu navigation SDK's BNRoutePlanNode: a route point (longitude first), Serializable for Intents.
package com.baidu.navisdk.adapter;

import java.io.Serializable;

public class BNRoutePlanNode implements Serializable {

    public enum CoordinateType { WGS84, GCJ02, BD09LL }

    final double longitude, latitude;
    final String name, description;
    final CoordinateType coordinateType;

    public BNRoutePlanNode(double longitude, double latitude, String name, String description, CoordinateType coordinateType) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.name = name;
        this.description = description;
        this.coordinateType = coordinateType;
    }

    public double getLongitude() { return longitude; }
    public double getLatitude() { return latitude; }
    public String getName() { return name; }
    public String getDescription() { return description; }
}
