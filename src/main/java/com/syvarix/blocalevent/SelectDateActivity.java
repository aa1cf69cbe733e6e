/*
 * Lets the user choose a single date or a start and end range on a calendar, and passes it to
 * EventSwipeActivity as "start/end" with type Config.RANDOMDATE. date_type decides which end a
 * calendar tap edits, and the start, end, add and remove controls switch it. Each tap is formatted
 * as yyyy-MM-dd and kept only if the start stays on or before the end; a rejected tap restores the
 * previous value. onClick dispatches on view id.
 */
package com.syvarix.blocalevent;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.syvarix.blocalevent.Utils.Utils;
import com.syvarix.blocalevent.app.Config;

import java.text.SimpleDateFormat;

public class SelectDateActivity extends AppCompatActivity {

    MaterialCalendarView materialCalendarView;
    ImageView remove_end_date_img;
    TextView start_date, end_date, add_end_txt;
    RelativeLayout end_layout;
    /**
     * Dates are kept as yyyy-MM-dd strings, with "" meaning not chosen yet.
     */
    String startDate = "", enddate = "";
    /**
     * "0" sends calendar taps to the start date and "1" to the end date.
     */
    String date_type = "0";
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_date);

        getUI();

        materialCalendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                System.out.println("====== " + date.getYear());

                if (date_type.equals("0")) {

                    String accepted = startDate;
                    // The selected day's month gets 1 added and both month and day are padded to
                    // two digits, so month 2, day 5 becomes "-03-05".
                    startDate = widget.getSelectedDate().getYear() + "-" + String.format("%02d", (widget.getSelectedDate().getMonth() + 1)) + "-" + String.format("%02d", widget.getSelectedDate().getDay());


                    // With no end date chosen yet, any start is accepted.
                    if (enddate.equals("")) {
                        start_date.setText(Utils.parseDateToddMMMM(startDate));
                    } else {

                        try {
                            // after is strict, so a start equal to the end is accepted; only a
                            // later start is refused and the previous start restored.
                            if (new SimpleDateFormat("yyyy-MM-dd").parse(startDate).after(new SimpleDateFormat("yyyy-MM-dd").parse(enddate))) {
                                Utils.show_Toast(getApplicationContext(), "Please select Past start Date");
                                startDate = accepted;
                            } else {
                                start_date.setText(Utils.parseDateToddMMMM(startDate));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    String accepted = enddate;
                    enddate = widget.getSelectedDate().getYear() + "-" + String.format("%02d", (widget.getSelectedDate().getMonth() + 1)) + "-" + String.format("%02d", widget.getSelectedDate().getDay());

                    try {
                        // before is strict, so an end on the same day as the start passes; an
                        // earlier end is refused and the previous end kept.
                        if (new SimpleDateFormat("yyyy-MM-dd").parse(enddate).before(new SimpleDateFormat("yyyy-MM-dd").parse(startDate))) {
                            Utils.show_Toast(getApplicationContext(), "Please select future end Date");
                            enddate = accepted;
                        } else {
                            end_date.setText(Utils.parseDateToddMMMM(enddate));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });


    }

    private void getUI() {
        materialCalendarView = (MaterialCalendarView) findViewById(R.id.calendarView);
        remove_end_date_img = (ImageView) findViewById(R.id.remove_end_date_img);
        start_date = (TextView) findViewById(R.id.start_date);
        end_date = (TextView) findViewById(R.id.end_date);
        add_end_txt = (TextView) findViewById(R.id.add_end_txt);
        end_layout = (RelativeLayout) findViewById(R.id.end_layout);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bacck_img:
                onBackPressed();
                break;
            case R.id.next:
                // With nothing selected on the calendar, Next does nothing.
                if (materialCalendarView.getSelectedDate() == null) {
                    break;
                }
                // With no end date, the start is sent as both ends, e.g. "yyyy-MM-dd/yyyy-MM-dd"
                // with equal halves. Without a start tap the current selection is the start.
                if (enddate.equals("")) {
                    if (startDate.equals("")) {
                        startDate = materialCalendarView.getSelectedDate().getYear() + "-" + String.format("%02d", (materialCalendarView.getSelectedDate().getMonth() + 1)) + "-" + String.format("%02d", materialCalendarView.getSelectedDate().getDay());
                    }
                    Intent intent = new Intent(getApplicationContext(), EventSwipeActivity.class);
                    intent.putExtra("dateweek", startDate + "/" + startDate);
                    intent.putExtra("type", Config.RANDOMDATE);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    finish();

                } else {
                    // The start and end come from the last accepted start and end taps.
                    Intent intent = new Intent(getApplicationContext(), EventSwipeActivity.class);
                    intent.putExtra("dateweek", startDate + "/" + enddate);
                    intent.putExtra("type", Config.RANDOMDATE);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    finish();


                }
                break;
            case R.id.start_date:
                date_type = "0";
                // The highlighted label shows which end the next calendar tap will set.
                start_date.setTextColor(getResources().getColor(R.color.colorPrimary));
                end_date.setTextColor(getResources().getColor(R.color.txt_grey));
                break;
            case R.id.end_date:
                date_type = "1";
                end_date.setTextColor(getResources().getColor(R.color.colorPrimary));
                start_date.setTextColor(getResources().getColor(R.color.txt_grey));
                break;
            case R.id.add_end_txt:
                // Shows the end row and sends later taps to the end. Only the end label is filled
                // from the current selection; enddate itself is set by the next calendar tap, so
                // pressing Next before that still sends a single date.
                add_end_txt.setVisibility(View.GONE);
                end_layout.setVisibility(View.VISIBLE);
                date_type = "1";
                if (materialCalendarView.getSelectedDate() != null) {
                    end_date.setText(Utils.parseDateToddMMMM(materialCalendarView.getSelectedDate().getYear() + "-" + String.format("%02d", (materialCalendarView.getSelectedDate().getMonth() + 1)) + "-" + String.format("%02d", materialCalendarView.getSelectedDate().getDay())));
                    end_date.setTextColor(getResources().getColor(R.color.colorPrimary));
                    start_date.setTextColor(getResources().getColor(R.color.txt_grey));
                }

                break;
            // Hides the end row, drops the end date and returns taps to the start date.
            case R.id.remove_end_date_img:
                date_type = "0";
                enddate = "";
                add_end_txt.setVisibility(View.VISIBLE);
                end_layout.setVisibility(View.GONE);
                start_date.setTextColor(getResources().getColor(R.color.colorPrimary));
                end_date.setTextColor(getResources().getColor(R.color.txt_grey));
                break;
        }
    }


}
