package com.ixvator.away;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The text view the bound layouts declare for their info texts.
 */
public class InfoTextView extends AppCompatTextView {
    public InfoTextView(Context context) {
        super(context);
    }

    public InfoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InfoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
