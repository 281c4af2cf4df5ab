/*
 * Robolectric tests drive the employee side of the tracker against the test server: the times tab,
 * the projects tab, a project's task list, and the forms that add, edit or set the status of its
 * tasks. Each test seeds data, logs in, and walks from the home list through an employer screen's
 * Progress button into the tracker, then on to a project and its tasks. The tracker field holds
 * the most recently opened tracker. tab(int) and projectAt read that field, so a screen-opening
 * helper must run before either of them.
 */
package com.garveto.Activity.EmployeeActivity;

import android.app.*;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.*;

import com.garveto.AppTest;
import com.garveto.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static android.content.DialogInterface.*;
import static com.garveto.Activity.EmployeeActivity.EmployeeTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class TaskTest extends AppTest {
    private static final String NO_PROJECT = "'No Project created', You may ask your employer to create one";
    /**
     * Set by tab(home, row, tab) and reassigned in the reload test; later tab switches and project
     * taps act on whichever tracker was opened last.
     */
    private EmployeeTrackerActivity tracker;

    private RecyclerView tab(int tab) {
        ((TabLayout) tracker.findViewById(R.id.tabs)).getTabAt(tab).select();
        // Settling lets the selected page's fragment build its view and start its load before the
        // list is looked up.
        settle();
        // Takes the fragment at the same index as the tab, so this relies on the fragment manager
        // listing pages in tab order.
        return tracker.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.recycleview);
    }

    /** The tracker of Emma's employer at `row` (EmployeeScreen, Progress), on the tab. */
    private RecyclerView tab(HomeScreenEmployee home, int row, int tab) {
        EmployeeScreen screen = employer(home, row);
        click(screen, R.id.progreess);
        // Replaces the shared tracker, so after reopening from another employer row the test works
        // on the newer screen.
        tracker = next(screen, EmployeeTrackerActivity.class);
        return tab(tab);
    }

    private ViewProjectInfoEmployee projectAt(RecyclerView projects, int i) {
        return tap(tracker, projects, i, ViewProjectInfoEmployee.class);
    }

    private static EditTask task(ViewProjectInfoEmployee project, int i) {
        // Static because it needs only the project screen: row i of its task list opens the task
        // form.
        return tap(project, project.findViewById(R.id.recycleview), i, EditTask.class);
    }

    private static void submit(Activity on, String message) {
        // The add and edit forms share this button; the awaited dialog is either a validation
        // message or the server's confirmation.
        click(on, R.id.add_task_btnSubmit);
        waitForDialog(message);
    }

    private static void pick(Activity on, int id, int day) {
        click(on, id);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2099, 0, day);
        pressDialogButton(BUTTON_POSITIVE);
    }

    @Test
    public void trackerTabsListTimesAndProjects() {
        inOut("IN", "09:00 AM", "Gate A");
        inOut("OUT", "05:30 PM", "Gate B");
        project("Site survey", "Pending");
        HomeScreenEmployee home = home("emma");
        // The employer at row 1 has no seeded project, so its progress tab answers with the
        // no-project dialog.
        tab(home, 1, 1);
        waitForDialog("'No Project created', You may ask your employer to create one");
        RecyclerView times = tab(home, 0, 0);
        // The total is the span from IN to OUT: 09:00 AM to 05:30 PM is 8 hours 30 minutes, shown
        // as 08:30.
        waitUntil(() -> "01/03/2024|09:00 AM|05:30 PM|08:30".equals(texts(row(times, 0), R.id.date, R.id.intime, R.id.outime, R.id.total)));
        // The two location views each show, as a dialog message, the place stored with the IN
        // entry and with the OUT entry.
        row(times, 0).findViewById(R.id.lol).performClick();
        assertEquals("Gate A", dialogMessage());
        row(times, 0).findViewById(R.id.lol1).performClick();
        assertEquals("Gate B", dialogMessage());
        assertEquals("Project : Site survey", texts(projectAt(tab(1), 0), R.id.name1));
    }

    @Test
    public void aProjectTakesTasksAndGoesForApproval() {
        project("Site survey", "Pending");
        ViewProjectInfoEmployee project = projectAt(tab(home("emma"), 0, 1), 0);
        waitForDialog("No Task Yet.");
        click(project, R.id.addproject);
        AddTask add = next(project, AddTask.class);
        // Validation runs in order: the milestone first, then the end date once a start date is
        // picked.
        submit(add, "Please Enter Milestone");
        type(add, R.id.add_task_etMilestone, "Walls");
        pick(add, R.id.add_task_tvStartDate, 10);
        submit(add, "Please Enter Target End Date");
        // A refused submit sends nothing: the project's tasks on the server still hold no taskId.
        assertFalse(http("app_get_task_by_project", "projectId", "1").contains("taskId"));
        pick(add, R.id.add_task_tvEndDate, 20);
        submit(add, "Task created.");
        // The negative button of the success dialog closes the add form, and the project screen's
        // list then shows the task.
        pressDialogButton(BUTTON_NEGATIVE);
        assertTrue(add.isFinishing());
        RecyclerView rv = project.findViewById(R.id.recycleview);
        // The start-date view holds both target dates, start above end.
        waitUntil(() -> "Walls|10/01/2099\n20/01/2099|Pending".equals(texts(row(rv, 0), R.id.milestone, R.id.itm_task_tvStartDate, R.id.status)));
        EditTask edit = task(project, 0);
        // An existing task of a pending project opens in edit mode, filled with its saved
        // milestone and start date.
        assertEquals("Edit Task|Walls|10/01/2099", texts(edit, R.id.add_task_tvTitle, R.id.add_task_etMilestone, R.id.add_task_tvStartDate));
        type(edit, R.id.add_task_etMilestone, "Roof");
        submit(edit, "Task updated.");
        waitUntil(() -> "Roof".equals(texts(row(rv, 0), R.id.milestone)));
        Button send = project.findViewById(R.id.button2);
        click(project, R.id.button2);
        pressDialogButton(BUTTON_POSITIVE);
        waitUntil(() -> "Project sent for approval.".equals(dialogMessage()) && "Approval Sent".equals(send.getHint().toString()));
        // The notification goes to user 2, the employer that owns the project.
        assertEquals("Project 'Site survey' from Emma Clark", server.notificationsFor("2").get(0).get("message"));
        // Once the project awaits approval, tapping a task opens the status form instead of the
        // edit form.
        assertEquals("Update Task Status", texts(task(project, 0), R.id.add_task_tvTitle));
    }

    @Test
    public void tasksFollowTheirProjectsStatus() {
        project("Road", "Approved", "Asphalt", "Lines", "Signs");
        project("Survey", "Declined", "Walls");
        // Ids 1 to 3 are the first project's tasks, so these set its second and third rows.
        http("app_update_task_status", "taskId", "2", "taskStatus", "In Progress");
        http("app_update_task_status", "taskId", "3", "taskStatus", "Completed");
        RecyclerView projects = tab(home("emma"), 0, 1);
        ViewProjectInfoEmployee road = projectAt(projects, 0);
        EditTask status = task(road, 0);
        assertEquals("Update Task Status", texts(status, R.id.add_task_tvTitle));
        submit(status, "Please Select Task Status");
        ((Spinner) status.findViewById(R.id.add_task_spStatus)).setSelection(1);
        submit(status, "Task status set to Started.");
        RecyclerView rv = road.findViewById(R.id.recycleview);
        String[] shown = {"Started|0", "In Progress|0", "Completed|10"};
        int[] colours = {R.drawable.bg_blue, R.drawable.bg_yellow, R.drawable.bg_green};
        for (int i = 0; i < 3; i++) {
            int r = i;
            // The effectively final copy r lets the lambda read the loop index.
            waitUntil(() -> shown[r].equals(texts(row(rv, r), R.id.status, R.id.pp)));
            assertEquals(colours[r], shadowOf(row(rv, r).findViewById(R.id.status).getBackground()).getCreatedFromResId());
        }
        while (shadowOf(road).getNextStartedActivity() != null) ;  // what earlier screens started
        row(rv, 2).performClick();
        // Tapping a completed task starts no screen, so the queue drained above stays empty.
        assertNull(shadowOf(road).getNextStartedActivity());
        ViewProjectInfoEmployee survey = projectAt(projects, 1);
        assertEquals("Edit Task", texts(task(survey, 0), R.id.add_task_tvTitle));
        click(survey, R.id.activity_task_list_btnReason);
        // The reason button shows the reason the seeded project was declined with.
        assertEquals("Too dear", dialogMessage());
    }

    @Test
    public void progressTabShowsWhatAReloadFindsAndOutlivesItsScreen() {
        project("Site survey", "Pending");
        HomeScreenEmployee home = home("emma");
        RecyclerView projects = tab(home, 0, 1);
        waitUntil(() -> "Site survey".equals(texts(row(projects, 0), R.id.text)));
        http("app_delete_project", "id", "1");
        tab(0);
        // Leaving tab 1 and coming back reloads the projects; the empty reply clears the old row
        // and raises the no-project dialog.
        tab(1);
        waitForDialog(NO_PROJECT);
        assertNull(row(projects, 0));
        pressDialogButton(BUTTON_NEGATIVE);
        EmployeeScreen screen = employer(home, 0);
        for (int i = 0; i < 2; i++) {  // the screen is left before a reload's reply, then its error
            click(screen, R.id.progreess);
            // Built with a controller rather than just awaited, so the test can pause, stop and
            // destroy this tracker itself.
            ActivityController<EmployeeTrackerActivity> left = Robolectric.buildActivity(EmployeeTrackerActivity.class,
                    shadowOf(screen).getNextStartedActivity()).setup().visible();
            tracker = left.get();
            tab(1);
            waitForDialog(NO_PROJECT);
            pressDialogButton(BUTTON_NEGATIVE);
            if (i == 1) server.stop();
            tab(0);
            ((TabLayout) tracker.findViewById(R.id.tabs)).getTabAt(1).select();
            left.pause().stop().destroy();
            settle();
        }
    }

    @Test
    public void projectScreenReportsALostConnection() {
        project("Site survey", "Pending", "Walls");
        RecyclerView projects = tab(home("emma"), 0, 1);
        ViewProjectInfoEmployee project = projectAt(projects, 0);
        // Waiting for the task row makes the screen's own load finish before the server stops.
        waitUntil(() -> row(project.findViewById(R.id.recycleview), 0) != null);
        server.stop();
        click(project, R.id.button2);
        pressDialogButton(BUTTON_POSITIVE);
        waitForDialog(NO_NETWORK);
        assertFalse(loading());
        pressDialogButton(BUTTON_NEGATIVE);
        // Reopening the project now fails its load the same way.
        projectAt(projects, 0);
        waitForDialog(NO_NETWORK);
        assertFalse(loading());
    }
}
