/*
 * Turns a TextView into a tap-to-pick time field. A tap opens a 24-hour TimePickerDialog seeded
 * from the held calendar, and the chosen time is written back into that calendar and shown as
 * HH:mm:ss.
 */
package com.garveto.utility;

import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SetTime implements View.OnClickListener,TimePickerDialog.OnTimeSetListener {
    private TextView textView;
    private Context ctx;
    private Calendar myCalendar;
    int flag;

    public SetTime(TextView textView, Context ctx, int flag)
    {
        this.textView = textView;
        this.textView.setOnClickListener( this);
        this.myCalendar = Calendar.getInstance();
        this.ctx = ctx;
        this.flag = flag;
    }

    @Override
    public void onClick(View view) {

            // The calendar starts at the construction time and afterwards holds the last chosen
            // time, so reopening the dialog starts from the previous choice.
            int hour = myCalendar.get(Calendar.HOUR_OF_DAY);
            int min = myCalendar.get(Calendar.MINUTE);
            TimePickerDialog mTimePicker= new TimePickerDialog(ctx, this,hour , min, true);
            mTimePicker.show();
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
        // Seconds are forced to zero and the pattern is 24-hour: choosing 9:05 PM shows
        // "21:05:00". The date part of the calendar is untouched.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);

        myCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        myCalendar.set(Calendar.MINUTE, minute);
        myCalendar.set(Calendar.SECOND, 0);

        textView.setText(sdf.format(myCalendar.getTime()));

    }

}
