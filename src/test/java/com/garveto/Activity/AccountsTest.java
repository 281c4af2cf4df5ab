/*
 * Drives the login form, session restore, logout and password changes end to end with Robolectric,
 * against the server field inherited from AppTest. Each test builds screens, types into fields and
 * taps buttons through shared helpers, then waits for the reply dialog the app shows. submit and
 * logOut bundle the usual tap, wait and dialog-button steps, so the next action starts with no
 * reply dialog left open.
 */
package com.garveto.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.garveto.Activity.AdminActivity.ChangePassword1;
import com.garveto.Activity.AdminActivity.HomeScreenAdmin;
import com.garveto.Activity.EmployeeActivity.HomeScreenEmployee;
import com.garveto.Activity.EmployerActivity.HomeScreen;
import com.garveto.AppTest;
import com.garveto.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountsTest extends AppTest {
    @Test
    public void adminLogsInToItsHome() {
        assertNotNull(login("admin@garveto.test", "admin123", HomeScreenAdmin.class));
    }

    @Test
    public void employerLogsInToItsHome() {
        assertNotNull(login("alice@acme.test", "acme123", HomeScreen.class));
    }

    @Test
    public void employeeLogsInToItsHome() {
        assertNotNull(login("emma@garveto.test", "emma123", HomeScreenEmployee.class));
    }

    @Test
    public void loginFormMarksEmptyFieldsAndShowsRefusals() {
        SpleshScreen splash = Robolectric.buildActivity(SpleshScreen.class).setup().get();
        click(splash, R.id.login);
        // Empty fields are marked on the field itself, email first, before any request is made.
        assertEquals("Enter Email", error(splash, R.id.email));
        type(splash, R.id.email, "emma@garveto.test");
        click(splash, R.id.login);
        assertEquals("Enter Password", error(splash, R.id.password));
        settle();
        assertNull("nothing is sent", ShadowDialog.getLatestDialog());

        type(splash, R.id.password, "wrong");
        submit(splash, R.id.login, "Wrong password.");
        assertNull(shadowOf(splash).getNextStartedActivity());

        // With the server stopped the same login cannot connect, so the network error dialog
        // appears instead of a server reply.
        server.stop();
        click(splash, R.id.login);
        waitForDialog("Could not connect to internet. Please check your network");
    }

    @Test
    public void loggedInStartSkipsTheForm() {
        login("alice@acme.test", "acme123", HomeScreen.class);
        SpleshScreen again = Robolectric.buildActivity(SpleshScreen.class).setup().get();
        // A stored session makes SpleshScreen finish at once without showing the form, so the
        // email field is not found, and the screen starts the user's home screen.
        assertNull(again.findViewById(R.id.email));
        assertTrue(again.isFinishing());
        next(again, HomeScreen.class);
    }

    @Test
    public void employeeChangesPasswordLogsOutAndLogsInWithIt() {
        HomeScreenEmployee home = login("emma@garveto.test", "emma123", HomeScreenEmployee.class);
        click(home, R.id.logout);
        chooseMenuItem("Change Password");
        ChangePassword change = next(home, ChangePassword.class);

        type(change, R.id.oldpass, "emma123");
        type(change, R.id.newpass, "fresh1");
        type(change, R.id.confirmpass, "fresh2");
        // The latest dialog is kept so that assertSame can prove the mismatched confirmation
        // opened no new dialog, and so sent nothing.
        Dialog before = ShadowDialog.getLatestDialog();
        click(change, R.id.submit);
        assertEquals("Password does not match", error(change, R.id.confirmpass));
        settle();
        assertSame("nothing is sent", before, ShadowDialog.getLatestDialog());

        // A wrong old password with matching new ones: the server refuses it and the screen stays
        // open.
        type(change, R.id.oldpass, "nope");
        type(change, R.id.confirmpass, "fresh1");
        submit(change, R.id.submit, "The old password is wrong.");
        assertFalse(change.isFinishing());

        type(change, R.id.oldpass, "emma123");
        submit(change, R.id.submit, "Password changed.");
        assertTrue(change.isFinishing());

        // Logout starts SpleshScreen at once and again once the server has logged the user out.
        SpleshScreen splash = logOut(home);
        type(splash, R.id.email, "emma@garveto.test");
        type(splash, R.id.password, "emma123");
        // After the change the old password is refused and the new one logs in.
        submit(splash, R.id.login, "Wrong password.");
        assertNotNull(signIn(splash, "emma@garveto.test", "fresh1", HomeScreenEmployee.class));
    }

    @Test
    public void adminChangesPasswordLogsOutAndLogsInWithIt() {
        HomeScreenAdmin home = login("admin@garveto.test", "admin123", HomeScreenAdmin.class);
        click(home, R.id.logout);
        chooseMenuItem("Change Password");
        ChangePassword1 change = next(home, ChangePassword1.class);
        type(change, R.id.oldpass, "admin123");
        type(change, R.id.newpass, "root42");
        type(change, R.id.confirmpass, "root42");
        submit(change, R.id.submit, "Password changed.");
        assertTrue(change.isFinishing());

        SpleshScreen splash = logOut(home);
        assertNotNull(signIn(splash, "admin@garveto.test", "root42", HomeScreenAdmin.class));
    }

    /**
     * Returns null when the field has no error, so assertEquals can compare against null directly.
     */
    private static String error(Activity activity, int id) {
        CharSequence error = ((TextView) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /** Taps the button, waits for the server's reply in a dialog and closes it. */
    private static void submit(Activity screen, int button, String reply) {
        click(screen, button);
        waitForDialog(reply);
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
    }

    /** Logs out through the home screen's menu; returns the SpleshScreen it starts once it has finished. */
    private static SpleshScreen logOut(Activity home) {
        click(home, R.id.logout);
        chooseMenuItem("Logout");
        waitForDialog("Are you sure for logout..?");
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Waiting for home to finish lets the server's logout complete before the started
        // SpleshScreen is taken.
        waitUntil(home::isFinishing);
        return next(home, SpleshScreen.class);
    }
}
