/*
 * Borderless loading dialog. onCreate removes the title bar, makes the window background
 * transparent and inflates dialog_layout. The dialog closes on an outside tap or the back key.
 */
package com.syvarix.blocalevent.Utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import com.syvarix.blocalevent.R;

public class Progress_Dialog extends Dialog{

    public Progress_Dialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before setContentView, or Android throws because
        // content already exists.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_layout);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        dismiss();
        super.onBackPressed();
    }
}
