package com.bratanor.liewei.net.response;

/**
 * A share as other users see it, with the publisher's mobile.
 */
public class RentCarportDetailRp extends MyRentCarportDetailRp {
    public String mobile;

    public String getMobile() {
        return mobile;
    }
}
