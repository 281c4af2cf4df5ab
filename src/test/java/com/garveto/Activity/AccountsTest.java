package com.garveto.Activity;

import com.garveto.Activity.AdminActivity.HomeScreenAdmin;
import com.garveto.Activity.EmployeeActivity.HomeScreenEmployee;
import com.garveto.Activity.EmployerActivity.HomeScreen;
import com.garveto.AppTest;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;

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
}
