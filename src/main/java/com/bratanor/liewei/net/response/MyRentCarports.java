package com.bratanor.liewei.net.response;

/**
 * A row of the owner's own share list.
 */
public class MyRentCarports extends MyRentCarportDetailRp {
}
