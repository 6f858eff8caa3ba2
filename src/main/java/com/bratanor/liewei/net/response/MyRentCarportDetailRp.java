package com.bratanor.liewei.net.response;

/**
 * The owner's view of a share. start_hour and end_hour run 0 to 47 (24 and up is the next day);
 * share_status 0 is offline.
 */
public class MyRentCarportDetailRp extends RentMapResponse {
    public String content;
    public int start_hour;
    public int end_hour;
    public int limit_user;
    public int share_status;

    public String getContent() {
        return content;
    }

    public int getStart_hour() {
        return start_hour;
    }

    public int getEnd_hour() {
        return end_hour;
    }

    public int getLimit_user() {
        return limit_user;
    }

    public int getShare_status() {
        return share_status;
    }
}
