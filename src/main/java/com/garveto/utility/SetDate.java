/*
 * Turns a TextView into a tap-to-pick date field that accepts only dates after a lower bound. A
 * tap on an enabled field opens a DatePickerDialog, and onDateSet compares the pick with
 * afterCalender. A rejected pick clears the field and shows the error dialog; an accepted pick
 * writes the date as dd/MM/yyyy. Fields can be chained with setNextDatePicker, so that a valid
 * pick clears the next field, enables it and makes this pick its lower bound. A chained field
 * therefore stays locked until the field before it holds a valid date.
 */
package com.garveto.utility;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SetDate implements View.OnClickListener,DatePickerDialog.OnDateSetListener {
    private TextView textView;
    private Context ctx;
    /**
     * Public lower bound. A pick equal to or before it is rejected, and a null bound rejects every
     * pick because Calendar.after returns false for null.
     */
    public Calendar afterCalender;
    private Calendar myCalendar;
    private SetDate nextDateKeeper = null;
    int flag;
    /**
     * Defaults to false, so the field only shows the onClick message until enabled is set directly
     * or by the previous field in a chain.
     */
    public boolean enabled = false;
    private String  onClickMessage;
    private String errorMessage;

    public SetDate(TextView textView, Context ctx, Calendar afterCalender)
    {
        this.textView = textView;
        this.textView.setOnClickListener( this);
        this.myCalendar = Calendar.getInstance();
        this.ctx = ctx;
        this.flag = flag;

        this.afterCalender=afterCalender;
    }

    /**
     * Shows the given date at once; because no next field can be attached yet, this first label
     * never unlocks a chained field.
     */
    public SetDate(TextView textView, Context ctx, Calendar myCalendar, Calendar afterCalender)
    {
        this.textView = textView;
        this.textView.setOnClickListener( this);
        this.myCalendar =myCalendar;
        this.ctx = ctx;
        this.flag = flag;

        this.afterCalender=afterCalender;
        updateLabel();
    }
    public void setNextDatePicker(SetDate nextKeeper)
    {
        nextDateKeeper = nextKeeper;
    }
    public void setMessageOnClick(String message)
    {
        onClickMessage=message;
    }
    public void setErrorMessage(String message)
    {
        errorMessage=message;
    }

    @Override
    public void onClick(View view) {
        if(enabled) {
            // A fresh calendar replaces the old one so the dialog opens on today, and the old
            // object, which a next field may hold as its bound, is left unchanged.
            myCalendar = Calendar.getInstance();
            new DatePickerDialog(ctx, this, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();
        }
        else {
            showDialog(onClickMessage);
        }
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // Only year, month and day are set, so hour and minute stay those of the click. Example: a
        // bound parsed from dd/MM/yyyy sits at 00:00, so picking that same day at 10:30 counts as
        // after it and is accepted.
        myCalendar.set(Calendar.YEAR, year);
        myCalendar.set(Calendar.MONTH, month);
        myCalendar.set(Calendar.DAY_OF_MONTH, day);
        // The picked date must lie after the lower bound, otherwise it is rejected
        if(!myCalendar.after(afterCalender)){
            // Rejection clears only the text; myCalendar keeps the rejected date and a chained
            // next field is not touched.
            reset();
            showDialog(errorMessage);
        }
        else
        {
            updateLabel();
        }
    }

    private void updateLabel() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

        textView.setText(sdf.format(myCalendar.getTime()));
        if(nextDateKeeper != null)
        {
            nextDateKeeper.reset();
            nextDateKeeper.enabled = true;
            // The next field receives this Calendar object itself, not a copy; since onClick swaps
            // in a new object before each pick, later picks reach the next field only through this
            // call.
            nextDateKeeper.afterCalender = myCalendar;
        }
    }

    public void reset()
    {
        // Clears only the visible text; the stored calendar and the enabled flag are unchanged.
        textView.setText("");
    }
    private void showDialog(String message)
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
        alertDialogBuilder.setTitle("Message");
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
