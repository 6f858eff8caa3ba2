/*
 * Static, process-wide holder for a horizontal padding value and an image Uri. Values are shared
 * by all callers and stay 0 and null until set.
 */
package com.bratanor.liewei.modle;

import android.net.Uri;

public class HeaderIcon {
    private static int mHorizontalPadding;
    private static Uri img;

    public static int getmHorizontalPadding() {
        return mHorizontalPadding;
    }

    public static void setmHorizontalPadding(int mHorizontalPadding) {
        HeaderIcon.mHorizontalPadding = mHorizontalPadding;
    }

    public static Uri getImg() {
        return img;
    }

    public static void setImg(Uri img) {
        HeaderIcon.img = img;
    }
}
