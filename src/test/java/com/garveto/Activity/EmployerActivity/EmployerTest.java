/*
 * Robolectric tests cover the employer side: the home list of employees, an employee's screen, the
 * tracker's time and progress tabs, creating, renaming and deleting a project, approving or
 * declining one, and the admin's view of it. Static helpers seed the test server through post and
 * open screens from login down to the tracker; the shift request tests import them too. loaded and
 * reload wait on a list's adapter, so each list load is expected to set an adapter, and a new one
 * each time. In the seeded requests, employer 2 and employee 4 are the pair most tests use.
 */
package com.garveto.Activity.EmployerActivity;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.garveto.Activity.AdminActivity.AdminTest;
import com.garveto.Activity.AdminActivity.HomeScreenAdmin;
import com.garveto.AppTest;
import com.garveto.R;

import org.junit.Test;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;

public class EmployerTest extends AppTest {
    /** Setup on the replacement server, which accepts it. */
    static void post(String path, String... kv) {
        // Each seed step must be accepted, so a rejected setup fails here rather than later as a
        // puzzling screen assertion.
        assertTrue(http(path, kv).contains("\"response\":\"true\""));
    }

    static void loaded(RecyclerView rv, int count) {
        // Needs an adapter with exactly count rows; a list that loads more or fewer never
        // satisfies the wait.
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
    }

    /** Runs the action, then waits for the list's next load (a new adapter). */
    static void reload(RecyclerView rv, Runnable action) {
        // Captured before the action so a load finishing during it still counts; the check is by
        // identity, so a load that kept the same adapter would go unnoticed.
        RecyclerView.Adapter<?> old = rv.getAdapter();
        action.run();
        waitUntil(() -> rv.getAdapter() != old);
    }

    static EmployerScreen pick(HomeScreen home, int i) {
        RecyclerView rv = home.findViewById(R.id.recycleview);
        waitUntil(() -> rv.getAdapter() != null);
        // The row's llll view is the one whose click opens the employer screen.
        row(rv, i).findViewById(R.id.llll).performClick();
        return next(home, EmployerScreen.class);
    }

    static EmployerScreen emma(String email, String password) {
        return pick(login(email, password, HomeScreen.class), 0);
    }

    /** Opens the tracker by the button, then tab `index`; returns its list. */
    static RecyclerView tab(Activity screen, int button, int index) {
        click(screen, button);
        EmployerTrackerActivity tracker = next(screen, EmployerTrackerActivity.class);
        ((TabLayout) tracker.findViewById(R.id.tabs)).getTabAt(index).select();
        // One idle lets the selected page build its view before its list is taken; the fragment
        // index matches the tab index.
        shadowOf(getMainLooper()).idle();
        return tracker.getSupportFragmentManager().getFragments().get(index).getView().findViewById(R.id.recycleview);
    }

    static ViewProjectInfo openProject(RecyclerView projects) {
        // Expects exactly one project; the list's context is the tracker activity, which then
        // starts the project screen.
        loaded(projects, 1);
        row(projects, 0).findViewById(R.id.llll).performClick();
        return next((Activity) projects.getContext(), ViewProjectInfo.class);
    }

    /** Project 1 (Acme, Emma) with task 1, sent for approval. */
    static void projectInApproval() {
        post("app_create_project", "employerId", "2", "employeeId", "4", "projectName", "Bridge");
        post("app_create_task", "projectId", "1", "milestone", "Piers", "targetStartDate", "01/01/2020", "targetEndDate", "01/01/2030");
        // The status is set last, after the task exists, leaving the project in the state the
        // approval button and the admin view are checked against.
        post("app_update_project_status", "projectId", "1", "projectStatus", "Approval");
    }

    @Test
    public void homeListsJoinedEmployeesRefreshesAndOpensOne() {
        projectInApproval();
        post("app_update_task_status", "taskId", "1", "taskStatus", "Completed");
        HomeScreen home = login("alice@acme.test", "acme123", HomeScreen.class);
        RecyclerView rv = home.findViewById(R.id.recycleview);
        loaded(rv, 2);
        // No IN has been posted for this employee, so the row shows OUT.
        assertEquals("Emma Clark|10 P.P|OUT", texts(row(rv, 0), R.id.text, R.id.text1, R.id.status));
        post("app_onoff", "employeeId", "5", "employerId", "2", "onOffStatus", "IN");
        // Refresh reloads the list, so the IN posted for employee 5 shows on row 1.
        reload(rv, () -> click(home, R.id.refresh));
        assertEquals("Liam Brown|IN", texts(row(rv, 1), R.id.text, R.id.status));
        assertEquals("Liam Brown", texts(pick(home, 1), R.id.tv_employee_name));
    }

    @Test
    public void employerScreenShowsInOutOpensItsScreensAndTheTimeTab() {
        post("app_onoff", "employeeId", "4", "employerId", "2", "onOffStatus", "IN", "location", "Main St", "date", "01/03/2024", "time", "09:00");
        post("app_onoff", "employeeId", "4", "employerId", "2", "onOffStatus", "OUT", "location", "Dock Rd", "date", "01/03/2024", "time", "17:30");
        post("app_onoff", "employeeId", "4", "employerId", "2", "onOffStatus", "IN");
        HomeScreen home = login("alice@acme.test", "acme123", HomeScreen.class);
        EmployerScreen liam = pick(home, 1);
        // The row 1 employee has no IN entry, and that screen hides its shift request button.
        waitUntil(() -> liam.findViewById(R.id.shiftRequest).getVisibility() == View.GONE);
        EmployerScreen emma = pick(home, 0);
        waitUntil(() -> "IN".equals(((TextView) emma.findViewById(R.id.intout)).getHint()));
        // Settling lets the earlier screen's load finish too before its hint is read.
        settle();
        assertEquals("OUT", ((TextView) liam.findViewById(R.id.intout)).getHint());
        assertEquals(View.VISIBLE, emma.findViewById(R.id.shiftRequest).getVisibility());
        click(emma, R.id.shiftRequest);
        next(emma, ShiftRequest.class);
        // Both buttons open the tracker.
        for (int button : new int[]{R.id.progreess, R.id.gpstracking}) {
            click(emma, button);
            next(emma, EmployerTrackerActivity.class);
        }
        RecyclerView rv = tab(emma, R.id.timetracker, 0);
        loaded(rv, 2);
        // Row 1 holds the paired IN and OUT; the total 08:30 runs from 09:00 to 17:30.
        assertEquals("01/03/2024|09:00|Main St|17:30|Dock Rd|08:30", texts(row(rv, 1), R.id.date, R.id.intime, R.id.inadd, R.id.outime, R.id.outadd, R.id.total));
    }

    @Test
    public void progressCreatesRenamesAndDeletesAProject() {
        RecyclerView rv = tab(emma("alice@acme.test", "acme123"), R.id.progreess, 1);
        waitForDialog("No Project Yet.");
        // The name field and the add button sit on the page around the list, not inside it.
        View page = (View) rv.getParent();
        EditText name = page.findViewById(R.id.enter_name);
        page.findViewById(R.id.addproject).performClick();
        // An empty name is refused with an error on the field itself.
        assertEquals("Enter Project Name", name.getError());
        name.setText("Bridge");
        reload(rv, () -> page.findViewById(R.id.addproject).performClick());
        waitForDialog("Project Bridge created.");
        // The employee, user 4, is told about the new project.
        assertEquals("Project 'Bridge' was added by Alice Carter", server.notificationsFor("4").get(0).get("message"));
        // The first pass submits an empty name and must leave an error on the rename field; the
        // second pass renames.
        for (String newName : new String[]{"", "Road"}) {
            row(rv, 0).findViewById(R.id.image).performClick();
            chooseMenuItem("Edit");
            EditText edit = getLatestDialog().findViewById(R.id.edittext);
            edit.setText(newName);
            pressDialogButton(BUTTON_POSITIVE);
            if (newName.isEmpty()) assertEquals("Enter Name", edit.getError());
        }
        waitForDialog("Project renamed to Road.");
        // The list's reload is awaited across dismissing the confirmation dialog.
        reload(rv, () -> pressDialogButton(BUTTON_NEGATIVE));
        assertEquals("Road", texts(row(rv, 0), R.id.text));
        row(rv, 0).findViewById(R.id.image).performClick();
        chooseMenuItem("Delete");
        pressDialogButton(BUTTON_POSITIVE);
        waitForDialog("Project Road deleted.");
        reload(rv, () -> pressDialogButton(BUTTON_NEGATIVE));
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    @Test
    public void progressReloadsWithoutDuplicatesAndReportsALostConnection() {
        post("app_create_project", "employerId", "2", "employeeId", "4", "projectName", "Bridge");
        RecyclerView rv = tab(emma("alice@acme.test", "acme123"), R.id.progreess, 1);
        loaded(rv, 1);
        TabLayout tabs = ((Activity) rv.getContext()).findViewById(R.id.tabs);
        for (int i : new int[]{0, 1, 0, 1}) tabs.getTabAt(i).select();  // two reloads in flight
        settle();
        // Two overlapping loads still leave one row, so a load replaces the list rather than
        // adding to it.
        assertEquals(1, rv.getAdapter().getItemCount());
        server.stop();
        View page = (View) rv.getParent();
        ((EditText) page.findViewById(R.id.enter_name)).setText("Road");
        page.findViewById(R.id.addproject).performClick();
        // With the server down, the create request fails with the no-network dialog and must clear
        // the loading indicator.
        waitForDialog(NO_NETWORK);
        assertFalse(loading());
        pressDialogButton(BUTTON_NEGATIVE);
        tabs.getTabAt(0).select();
        tabs.getTabAt(1).select();
        // Switching away and back retries the list load, which fails the same way.
        waitForDialog(NO_NETWORK);
    }

    @Test
    public void employerDeclinesWithAReasonOrApprovesAProjectSentForApproval() {
        projectInApproval();
        RecyclerView projects = tab(emma("alice@acme.test", "acme123"), R.id.progreess, 1);
        ViewProjectInfo info = openProject(projects);
        View button = info.findViewById(R.id.button2);
        waitUntil(() -> button.getVisibility() == View.VISIBLE);
        assertEquals("Piers", texts(row(info.findViewById(R.id.recycleview), 0), R.id.milestone));
        button.performClick();
        pressDialogButton(BUTTON_NEGATIVE);
        // Declining with an empty reason only prompts for one.
        assertEquals("Enter Reason", dialogMessage());
        button.performClick();
        ((EditText) getLatestDialog().findViewById(R.id.dialog_reason_etReason)).setText("No deck");
        pressDialogButton(BUTTON_NEGATIVE);
        waitForDialog("Project declined.");
        // After a decision the button hides.
        waitUntil(() -> button.getVisibility() == View.GONE);
        // The decline reason is carried into the employee's notification.
        assertEquals("Project 'Bridge' Declined by Alice Carter: No deck", server.notificationsFor("4").get(0).get("message"));

        // Putting the project back into approval lets the same project be approved in a second
        // pass.
        post("app_update_project_status", "projectId", "1", "projectStatus", "Approval");
        View again = openProject(projects).findViewById(R.id.button2);
        waitUntil(() -> again.getVisibility() == View.VISIBLE);
        again.performClick();
        pressDialogButton(BUTTON_POSITIVE);
        waitForDialog("Project approved.");
        waitUntil(() -> again.getVisibility() == View.GONE);
        // The approval is the employee's second notification, after the decline.
        assertEquals("Project 'Bridge' Approved by Alice Carter", server.notificationsFor("4").get(1).get("message"));
    }

    @Test
    public void adminSeesAProjectWaitingForApprovalWithoutTheButton() {
        projectInApproval();
        HomeScreenAdmin home = login("admin@garveto.test", "admin123", HomeScreenAdmin.class);
        waitUntil(() -> ((ExpandableListView) home.findViewById(R.id.lvExp)).getExpandableListAdapter() != null);
        // Opens the first child of the admin list's first group, then its progress tab.
        ViewProjectInfo info = openProject(tab(AdminTest.tap(home, 0, 0), R.id.progreess, 1));
        RecyclerView tasks = info.findViewById(R.id.recycleview);
        waitUntil(() -> row(tasks, 0) != null);
        assertEquals("Piers", texts(row(tasks, 0), R.id.milestone));
        // Settling after the task row shows gives a late change to the button time to happen, so
        // the GONE check is not made too early.
        settle();
        assertEquals(View.GONE, info.findViewById(R.id.button2).getVisibility());
    }
}
