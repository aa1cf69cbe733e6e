package com.syvarix.blocalevent.wowzastream.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Line over the camera preview that shows why streaming cannot go on.
 */
public class StatusView extends TextView {

    public StatusView(Context context) {
        super(context);
    }

    public StatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setErrorMessage(String message) {
        setText(message);
        setVisibility(VISIBLE);
    }
}
