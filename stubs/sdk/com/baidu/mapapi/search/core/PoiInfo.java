// Stand-in for the Baidu search SDK's PoiInfo: name, address and location of a place; Parcelable so it can travel in an Intent.
package com.baidu.mapapi.search.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;

/**
 * Parcels only the name, the address and a 1 or 0 flag ahead of the two coordinates, so a null
 * location comes back null.
 */
public class PoiInfo implements Parcelable {

    public String name;
    public String address;
    public LatLng location;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(address);
        out.writeInt(location != null ? 1 : 0);
        if (location != null) {
            out.writeDouble(location.latitude);
            out.writeDouble(location.longitude);
        }
    }

    public static final Creator<PoiInfo> CREATOR = new Creator<PoiInfo>() {
        @Override
        public PoiInfo createFromParcel(Parcel in) {
            PoiInfo info = new PoiInfo();
            info.name = in.readString();
            info.address = in.readString();
            if (in.readInt() == 1) {
                info.location = new LatLng(in.readDouble(), in.readDouble());
            }
            return info;
        }

        @Override
        public PoiInfo[] newArray(int size) {
            return new PoiInfo[size];
        }
    };
}
