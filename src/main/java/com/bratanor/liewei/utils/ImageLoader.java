/*
 * Provides displayImage, whose empty body leaves the ImageView unchanged.
 */
package com.bratanor.liewei.utils;

import android.widget.ImageView;

public class ImageLoader {

	public void displayImage(String url, ImageView imageView) {
	}

}
