package com.garveto.Activity.AdminActivity;

import com.garveto.Activity.ChangePassword;
import com.garveto.utility.Constants;

/**
 * The admin's change-password screen: ChangePassword posting to the admin endpoint.
 */
public class ChangePassword1 extends ChangePassword {
    @Override
    protected String getUrl() {
        return Constants.API_CHANGE_PASSWORD_ADMIN;
    }
}
