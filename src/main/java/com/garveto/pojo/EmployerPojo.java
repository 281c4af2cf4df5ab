package com.garveto.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * Another employer of the selected employee, offered in the shift request spinner.
 */
public class EmployerPojo {
    /** Position last chosen in the spinner. */
    public static int selectedIndex;

    private String employerId;
    private String employerName;

    public String getEmployerId() { return employerId; }
    public void setEmployerId(String employerId) { this.employerId = employerId; }

    public String getEmployerName() { return employerName; }
    public void setEmployerName(String employerName) { this.employerName = employerName; }

    /** The names, in list order, for the spinner. */
    public static List<String> getEmployerArray(List<EmployerPojo> list) {
        List<String> names = new ArrayList<>();
        for (EmployerPojo pojo : list) {
            names.add(pojo.getEmployerName());
        }
        return names;
    }

    /** The id of the first employer with this name, "" when none has it. */
    public static String getIdFromName(List<EmployerPojo> list, String name) {
        for (EmployerPojo pojo : list) {
            if (pojo.getEmployerName().equals(name)) {
                return pojo.getEmployerId();
            }
        }
        return "";
    }
}
