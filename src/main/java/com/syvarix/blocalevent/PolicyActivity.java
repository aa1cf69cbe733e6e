/*
 * Shows one static information page whose title and body come from string resources chosen by the
 * "status" extra; the back image closes the screen.
 */
package com.syvarix.blocalevent;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows one of the app's information pages, chosen by the "status" extra: "1" About Us,
 * "2" Privacy Policy, "3" FAQs.
 */
public class PolicyActivity extends AppCompatActivity {
    ImageView bacck_img;
    TextView txt_title, txt_policy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        bacck_img = (ImageView) findViewById(R.id.bacck_img);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_policy = (TextView) findViewById(R.id.txt_policy);

        bacck_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Behaves the same as the system Back button.
                onBackPressed();
            }
        });

        // The literal-first comparisons mean a missing extra does not throw. A missing extra, or
        // any value other than "1" to "3", leaves the layout's own texts in both views.
        String status = getIntent().getStringExtra("status");
        if ("1".equals(status)) {
            txt_title.setText(R.string.policy_about_us_title);
            txt_policy.setText(R.string.policy_about_us_text);
        } else if ("2".equals(status)) {
            txt_title.setText(R.string.policy_privacy_policy_title);
            txt_policy.setText(R.string.policy_privacy_policy_text);
        } else if ("3".equals(status)) {
            txt_title.setText(R.string.policy_faqs_title);
            txt_policy.setText(R.string.policy_faqs_text);
        }
    }
}
