// Stand-in for the Baidu location SDK's BDLocation: one location fix with its city and street.
package com.baidu.location;

/**
 * A fix holding only six values, set once through the package-private constructor and never
 * changed afterwards.
 */
public class BDLocation {

    private final double latitude, longitude;
    private final float radius, direction;
    private final String city, street;

    BDLocation(double latitude, double longitude, float radius, float direction, String city, String street) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.direction = direction;
        this.city = city;
        this.street = street;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public float getDirection() {
        return direction;
    }

    public String getCity() {
        return city;
    }

    public String getStreet() {
        return street;
    }
}
