/*
 * Robolectric tests for shift requests between employers: the sending employer's form with its
 * validation order, and the receiving employer's approve or decline. set and submitSays drive the
 * form's date and time pickers and its submit button. The list's reload is awaited through the
 * employer helpers imported from EmployerTest. Seeded requests run from employer 2 to employer 3
 * for employee 4.
 */
package com.garveto.Activity.EmployerActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.garveto.AppTest;
import com.garveto.R;

import org.junit.Test;

import java.time.Duration;
import java.util.Calendar;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static com.garveto.Activity.EmployerActivity.EmployerTest.*;
import static com.garveto.utility.Constants.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;

public class ShiftRequestTest extends AppTest {
    /** Taps the view, sets its picker to `days` from today or to `hour`:00, presses OK; returns the view's text. */
    private static String set(Activity form, int id, int days, int hour) {
        click(form, id);
        // Dates come from the clock, so offsets of one and two days keep from before to on any run
        // day.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        AlertDialog picker = (AlertDialog) getLatestDialog();
        // The dialog's type picks the field: a time picker gets hour:00 and ignores days, a date
        // picker gets the offset day and ignores hour; Calendar months are zero-based as the
        // picker expects.
        if (picker instanceof TimePickerDialog) ((TimePickerDialog) picker).updateTime(hour, 0);
        else ((DatePickerDialog) picker).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        pressDialogButton(BUTTON_POSITIVE);
        // Returning the field's text lets a caller check a refused pick, which leaves it empty.
        return texts(form, id);
    }

    private static void submitSays(Activity form, String message) {
        click(form, R.id.shift_request_btnSubmit);
        // The message is read at once, without waiting, so these validation dialogs must appear on
        // the click itself.
        assertEquals(message, dialogMessage());
    }

    @Test
    public void employerSendsAShiftRequestOnceEachFieldIsFilled() {
        EmployerScreen emma = emma("alice@acme.test", "acme123");
        click(emma, R.id.shiftRequest);
        ShiftRequest list = next(emma, ShiftRequest.class);
        waitForDialog("You Have No Pending Shift Request");
        click(list, R.id.activity_shift_request_btnAdd);
        CreateShiftRequestEmployer form = next(list, CreateShiftRequestEmployer.class);
        // The test waits until the from-date field has its click listener, which the form sets
        // after its load.
        waitUntil(() -> form.findViewById(R.id.shift_request_tvDateFrom).hasOnClickListeners());
        // The spinner starts on the receiving employer.
        assertEquals("Bolt Logistics", form.spEmployerName.getSelectedItem());

        submitSays(form, "Please Enter From Date");
        click(form, R.id.shift_request_tvDateTo);
        // The end date can't be picked before a start date is set.
        assertEquals("Please Select Start Date First", dialogMessage());
        String from = set(form, R.id.shift_request_tvDateFrom, 1, 0);
        submitSays(form, "Please Enter To Date");
        // A to date of today, before tomorrow's start, is refused: the field stays empty and a
        // dialog explains.
        assertEquals("", set(form, R.id.shift_request_tvDateTo, 0, 0));
        assertEquals("Please Select End Date Greater Start Date", dialogMessage());
        set(form, R.id.shift_request_tvDateTo, 2, 0);
        submitSays(form, "Please Enter From Time");
        set(form, R.id.shift_request_tvTimeFrom, 0, 8);
        submitSays(form, "Please Enter To Time");
        set(form, R.id.shift_request_tvTimeTo, 0, 16);
        submitSays(form, "Please Enter Reason");
        ((EditText) form.findViewById(R.id.shift_request_etReason)).setText("Stock count");
        RecyclerView rv = list.findViewById(R.id.recycleview);
        reload(rv, () -> click(form, R.id.shift_request_btnSubmit));
        waitForDialog("Shift request sent to Bolt Logistics.");
        // The notification goes to the receiving employer, user 3.
        assertEquals("New Shift Request for Emma Clark", server.notificationsFor("3").get(0).get("title"));
        pressDialogButton(BUTTON_NEGATIVE);
        assertEquals("From : " + from + " 08:00:00|Mode : Sent|Status : Pending", texts(row(rv, 0), R.id.itm_shift_tvFrom, R.id.itm_shift_tvMode, R.id.itm_shift_tvStatus));
        // On the sender's own row the answer button is hidden.
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.itm_shift_btnAnswer).getVisibility());
    }

    @Test
    public void receiverApprovesOrDeclinesWithAReason() {
        // Two pending requests, so rows 0 and 1 can take the two different answers.
        for (String reason : new String[]{"Cover", "Audit"})
            post("app_shift_request", "employeeId", "4", "senderEmployerId", "2", "receiverEmployerId", "3",
                    "fromDateTime", "10/03/2030 08:00:00", "toDateTime", "10/03/2030 16:00:00", "reason", reason);
        EmployerScreen emma = emma("bruno@bolt.test", "bolt123");
        click(emma, R.id.shiftRequest);
        ShiftRequest list = next(emma, ShiftRequest.class);
        RecyclerView rv = list.findViewById(R.id.recycleview);
        loaded(rv, 2);
        row(rv, 0).findViewById(R.id.itm_shift_btnAnswer).performClick();
        // Positive approves; the list reloads with the new status.
        reload(rv, () -> pressDialogButton(BUTTON_POSITIVE));
        waitForDialog("Shift request approved.");
        assertEquals("Status : Approved", texts(row(rv, 0), R.id.itm_shift_tvStatus));
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.itm_shift_btnAnswer).getVisibility());

        row(rv, 1).findViewById(R.id.itm_shift_btnAnswer).performClick();
        // Negative with an empty reason only prompts for one.
        pressDialogButton(BUTTON_NEGATIVE);
        assertEquals("Enter Reason", dialogMessage());
        row(rv, 1).findViewById(R.id.itm_shift_btnAnswer).performClick();
        ((EditText) getLatestDialog().findViewById(R.id.dialog_reason_etReason)).setText("No driver");
        reload(rv, () -> pressDialogButton(BUTTON_NEGATIVE));
        waitForDialog("Shift request declined.");
        assertEquals("Status : Declined|Status Reason : No driver", texts(row(rv, 1), R.id.itm_shift_tvStatus, R.id.itm_shift_tvStatusReason));
        // The sender's notifications keep their order: the approval at index 0, the decline at
        // index 1.
        assertEquals("Bolt Logistics Declined your shift request", server.notificationsFor("2").get(1).get("message"));
        assertEquals("Shift Request Approved for Emma Clark", server.notificationsFor("2").get(0).get("title"));

        // A notification about Liam, who has no shift requests, empties the list.
        list.onNewIntent(new Intent().putExtra("NotificationMessage", "").putExtra(KEY_USER_ID, "3")
                .putExtra(KEY_SELECT_ID, "5").putExtra(KEY_SELECT_NAME, "Liam Brown"));
        waitForDialog("You Have No Pending Shift Request");
        // Advancing the main looper by a second lets posted updates run before the child count is
        // read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, rv.getChildCount());
    }
}
