/*
 * Exercises the admin home screen with Robolectric: the expandable list of employers and their
 * joined employees, UID generation and sharing, taps that open EmployerScreen for one employer and
 * employee pair, and the menu's password and profile screens. The two shown helpers flatten the
 * list adapter and the RecyclerView tabs into plain text rows, so assertions compare strings.
 * reseed restarts the test server from the seed file's user lines plus any given lines, so a test
 * can start with no joins or with its own.
 */
package com.garveto.Activity.AdminActivity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.garveto.Activity.EmployerActivity.EmployerScreen;
import com.garveto.AppTest;
import com.garveto.R;
import com.garveto.storage.SessionManager;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.ReplacementServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdminTest extends AppTest {
    private static final String ADMIN = "admin@garveto.test";

    private HomeScreenAdmin home() {
        return login(ADMIN, "admin123", HomeScreenAdmin.class);
    }

    /** The list as shown: each employer name followed by its children's labels. */
    private static List<String> shown(HomeScreenAdmin home) {
        // The adapter is null until the first load sets it; the loop guard then returns an empty
        // list instead of failing.
        ExpandableListAdapter adapter = ((ExpandableListView) home.findViewById(R.id.lvExp)).getExpandableListAdapter();
        List<String> rows = new ArrayList<>();
        for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
            // Each group and child view is built fresh, with no view to reuse and no parent. Two
            // employers with two and one employees give five rows.
            rows.add(texts(adapter.getGroupView(g, true, null, null), android.R.id.text1));
            for (int c = 0; c < adapter.getChildrenCount(g); c++)
                rows.add(texts(adapter.getChildView(g, c, false, null, null), android.R.id.text1));
        }
        return rows;
    }

    /** Restarts the server with the seed's users and only the given extra lines (no seeded joins). */
    private void reseed(String... lines) throws Exception {
        // The running server is stopped first so the new one can take the same port.
        server.stop();
        List<String> seed = new ArrayList<>();
        // Only lines starting with "user" are kept, so joins and all other seeded lines are
        // dropped; reseed() with no arguments leaves no joins at all.
        for (String line : Files.readAllLines(Path.of("stubs/server/seed.tsv")))
            if (line.startsWith("user")) seed.add(line);
        seed.addAll(Arrays.asList(lines));
        Path file = Files.createTempFile("seed", ".tsv");
        file.toFile().deleteOnExit();
        Files.write(file, seed);
        // The seed path reaches ReplacementServer.start through this property. The finally block
        // clears it even if start throws, so it does not carry over to later starts.
        System.setProperty("garveto.seed", file.toString());
        try {
            server = ReplacementServer.start(Integer.getInteger("garveto.test.port"));
        } finally {
            System.clearProperty("garveto.seed");
        }
    }

    @Test
    public void employersAndTheirEmployeesLoadOnOpenAndOnRefresh() throws Exception {
        HomeScreenAdmin home = home();
        // The list loads asynchronously after the screen opens, so the test waits for its first
        // rows.
        waitUntil(() -> !shown(home).isEmpty());
        // A child label is the name, padding and points; an employee joined to two employers
        // appears under each of them.
        assertEquals(Arrays.asList("Alice Carter", "Emma Clark       0 P.P", "Liam Brown       0 P.P",
                "Bruno Diaz", "Emma Clark       0 P.P"), shown(home));

        // A join made directly on the server shows up only after the refresh tap reloads the list.
        http("app_join", "employeeId", "5", "employerUid", "BLT02");
        click(home, R.id.refresh);
        waitUntil(() -> shown(home).size() == 6);
        assertEquals(Arrays.asList("Alice Carter", "Emma Clark       0 P.P", "Liam Brown       0 P.P",
                "Bruno Diaz", "Emma Clark       0 P.P", "Liam Brown       0 P.P"), shown(home));

        reseed();  // a refresh that finds no joins leaves no employer behind to tap
        click(home, R.id.refresh);
        waitForDialog("No Employer Joined Yet.");
        assertTrue(shown(home).isEmpty());
    }

    @Test
    public void noJoinsShowsNoEmployerJoinedYet() throws Exception {
        reseed();
        HomeScreenAdmin home = home();
        waitForDialog("No Employer Joined Yet.");
        assertTrue(shown(home).isEmpty());
    }

    @Test
    public void generateChecksTheEntryKeepsAFreeUidAndSharesIt() {
        HomeScreenAdmin home = home();
        TextView entry = home.findViewById(R.id.enteruid);
        click(home, R.id.genrate1);
        // The first generate button only reveals the entry panel lin2.
        assertEquals(View.VISIBLE, home.findViewById(R.id.lin2).getVisibility());

        click(home, R.id.genrate);
        assertEquals("Enter UID", String.valueOf(entry.getError()));
        type(home, R.id.enteruid, "AB12");
        click(home, R.id.genrate);
        // Four characters fail the length check, which asks for five.
        assertEquals("Enter 5 digit UID", String.valueOf(entry.getError()));

        type(home, R.id.enteruid, "NEW77");
        click(home, R.id.genrate);
        TextView uid = home.findViewById(R.id.uid);
        // The accepted UID shows once the server answers; then the entry panel hides and the
        // result panel lin1 appears.
        waitUntil(() -> "NEW77".equals(String.valueOf(uid.getText())));
        assertEquals(View.GONE, home.findViewById(R.id.lin2).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.lin1).getVisibility());

        click(home, R.id.share);
        // Share starts a chooser wrapping an ACTION_SEND intent whose text begins with the UID and
        // a space.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("NEW77 "));

        // The same UID again (and a seeded employer's) is refused by the server.
        click(home, R.id.genrate1);
        type(home, R.id.enteruid, "NEW77");
        click(home, R.id.genrate);
        waitForDialog("UID already exist !");
        pressDialogButton(android.content.DialogInterface.BUTTON_NEGATIVE);
        type(home, R.id.enteruid, "ACM01");
        click(home, R.id.genrate);
        waitForDialog("UID already exist !");
        assertEquals("NEW77", String.valueOf(uid.getText()));
    }

    /** Taps child c of group g as the user does: expand the group, click the child's row. */
    public static EmployerScreen tap(HomeScreenAdmin home, int g, int c) {
        ExpandableListView list = home.findViewById(R.id.lvExp);
        // Expanding the group and idling the main looper lets the list lay out the child rows
        // before their flat position is read.
        list.expandGroup(g);
        shadowOf(getMainLooper()).idle();
        // The flat position counts group rows and expanded children. With group 0 expanded over
        // three children, child 0 of group 1 is at 5: group 0, its three children, group 1, then
        // the child.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
        list.performItemClick(null, flat, c);
        shadowOf(getMainLooper()).idle();
        EmployerScreen screen = next(home, EmployerScreen.class);
        assertNull("one screen a tap", shadowOf(home).getNextStartedActivity());
        return screen;
    }

    private static void assertOpened(EmployerScreen screen, String employerId, String employeeId, String name) {
        // The screen is checked through the stored session (the employer id as user id, the
        // selected employee's id and name) and through the name it shows.
        SessionManager session = new SessionManager(screen);
        assertEquals(employerId, session.getUserId());
        assertEquals(employeeId, session.getSelectId());
        assertEquals(name, session.getSelectName());
        assertEquals(name, texts(screen, R.id.tv_employee_name));
    }

    @Test
    public void tappingAnEmployeeOpensTheEmployerScreenForThatPair() throws Exception {
        // Two of Acme's employees share the first name "Emma"; Emma Clark also works for Bolt.
        reseed("user\t6\tEmployee\tEmma Stone\temma.stone@garveto.test\tstone123\t\t\tMason\tCivil",
                "join\t4\t2", "join\t6\t2", "join\t5\t2", "join\t4\t3");
        HomeScreenAdmin home = home();
        waitUntil(() -> shown(home).size() == 6);
        assertEquals("Emma Stone       0 P.P", shown(home).get(2));

        // Taps out of list order check that each opens its own employee, not the previous one or
        // one with the same first name. The same employee under another employer gives that
        // employer's id.
        assertOpened(tap(home, 0, 1), "2", "6", "Emma Stone");
        assertOpened(tap(home, 0, 0), "2", "4", "Emma Clark");
        assertOpened(tap(home, 0, 2), "2", "5", "Liam Brown");
        assertOpened(tap(home, 1, 0), "3", "4", "Emma Clark");
    }

    private static RecyclerView rows(ViewProfiles screen, Class<?> tab) {
        // Tabs are matched by exact fragment class; a tab with no fragment yet fails the test.
        for (Fragment f : screen.getSupportFragmentManager().getFragments())
            if (f.getClass() == tab) return f.getView().findViewById(R.id.recycleview);
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    /** The names and emails the tab shows. */
    private static List<String> shown(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++)
            out.add(texts(row(rv, i), R.id.name, R.id.email));
        return out;
    }

    private static List<String> search(RecyclerView rv, String query) {
        ((SearchView) ((View) rv.getParent()).findViewById(R.id.search)).setQuery(query, false);
        return shown(rv);
    }

    @Test
    public void menuOpensChangePasswordAndProfilesWhoseSearchFiltersByNameAndEmail() {
        HomeScreenAdmin home = home();
        click(home, R.id.logout);
        chooseMenuItem("Change Password");
        // Only the started intent's target is checked; the screen itself is not built.
        assertEquals(ChangePassword1.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        click(home, R.id.logout);
        chooseMenuItem("View Profiles");
        ViewProfiles profiles = next(home, ViewProfiles.class);
        // Each tab loads its own list, so both adapters must exist before any rows are read.
        waitUntil(() -> rows(profiles, FragEmployer.class).getAdapter() != null
                && rows(profiles, FragEmployee.class).getAdapter() != null);

        RecyclerView employers = rows(profiles, FragEmployer.class);
        assertEquals(Arrays.asList("Alice Carter|alice@acme.test", "Bruno Diaz|bruno@bolt.test"), shown(employers));
        // Search ignores case and matches part of the name or part of the email; an empty query
        // brings back every row.
        assertEquals(Arrays.asList("Bruno Diaz|bruno@bolt.test"), search(employers, "BRUNO"));
        assertEquals(Arrays.asList("Alice Carter|alice@acme.test"), search(employers, "acme.test"));
        assertEquals(2, search(employers, "").size());

        RecyclerView employees = rows(profiles, FragEmployee.class);
        assertEquals(Arrays.asList("Emma Clark|emma@garveto.test", "Liam Brown|liam@garveto.test"), shown(employees));
        assertEquals(Arrays.asList("Liam Brown|liam@garveto.test"), search(employees, "liam@"));
        assertEquals(Arrays.asList("Emma Clark|emma@garveto.test"), search(employees, "clark"));
        assertTrue(search(employees, "nobody").isEmpty());
    }
}
