/*
 * A plain ImageView subclass that adds no behaviour. It offers only the two-argument constructor
 * that layout inflation uses.
 */
package com.zenverex.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The menu's round handle button; its shape comes from the image given in the layout.
 */
public class RoundedImageView extends ImageView {

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
