/*
 * One coupon parsed from JSON; every field, expire_date included, is text that its getter returns
 * unchanged, with no date handling here.
 */
package com.bratanor.liewei.net.response;

public class DiscountCouponRp {
    public String name;
    public String title;
    public String content;
    public String expire_date;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getExpire_date() {
        return expire_date;
    }
}
