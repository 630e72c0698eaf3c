package com.jabistudio.androidjhlabs.filter;

import com.jabistudio.androidjhlabs.filter.util.AndroidUtils;

/** Stand-in for the jabistudio Android port of JH Labs' DiffuseFilter, filtering int[] pixels. */
public class DiffuseFilter extends com.jhlabs.image.DiffuseFilter {

	public int[] filter(int[] pixels, int width, int height) {
		return AndroidUtils.filter(this, pixels, width, height);
	}
}
