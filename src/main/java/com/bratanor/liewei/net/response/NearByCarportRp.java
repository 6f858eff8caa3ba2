package com.bratanor.liewei.net.response;

/**
 * A share near the user's requirement, paged by distance like the share list.
 */
public class NearByCarportRp extends RentCarportList {
}
