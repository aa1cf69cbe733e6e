package com.syvarix.blocalevent.wowzastream.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image button with an on/off state, such as the torch. The state is the view's selected state, so
 * a selector drawable with state_selected shows which one it is in.
 */
public class MultiStateButton extends ImageView {

    public MultiStateButton(Context context) {
        super(context);
    }

    public MultiStateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setState(boolean state) {
        setSelected(state);
    }

    /** Flips the state and returns the new one. */
    public boolean toggleState() {
        setSelected(!isSelected());
        return isSelected();
    }
}
