/*
 * Only the two-argument constructor exists, so the view is created by layout inflation.
 */
package com.brivirel.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * An item's icon above its title.
 */
public class BubbleTextView extends TextView {

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
