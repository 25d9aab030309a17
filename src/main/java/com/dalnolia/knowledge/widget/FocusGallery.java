/*
 * A Gallery with no behaviour of its own; its single constructor hands the XML attributes straight
 * to Gallery.
 */
package com.dalnolia.knowledge.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

public class FocusGallery extends Gallery {

	public FocusGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
