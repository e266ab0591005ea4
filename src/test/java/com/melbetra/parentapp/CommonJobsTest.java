package com.melbetra.parentapp;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.melbetra.parentapp.ParentJobsTest.waitForAlert;
import static com.melbetra.parentapp.ParentJobsTest.newParent;
import static com.melbetra.parentapp.ParentJobsTest.record;
import static com.melbetra.parentapp.ParentJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** Common jobs: forgot password, a photo full screen, picking a place on a map (jobs.md §3.1). */
public class CommonJobsTest extends AppTestBase {

    @Test
    public void c3_forgotPassword() throws Exception {
        JsonObject parent = newParent("Meera");
        Activity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("is_parent_or_driver", "parent")).setup().get();
        login.findViewById(R.id.text_account).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgotPasswordActivity.class.getName(), intent.getComponent().getClassName());
        Activity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, intent).setup().get();

        forgot.findViewById(R.id.send).performClick();
        assertEquals(forgot.getString(R.string.enter_email_or_moile_no),
                ((TextInputLayout) forgot.findViewById(R.id.input_oldpwd)).getError().toString());
        type(forgot, R.id.edit_email, "nobody@mail.example");
        forgot.findViewById(R.id.send).performClick();
        waitForAlert(forgot.getString(R.string.email_mobile_not_found));

        type(forgot, R.id.edit_email, parent.get("email").getAsString());
        forgot.findViewById(R.id.send).performClick();
        waitUntil(() -> forgot.findViewById(R.id.emailSentLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, forgot.findViewById(R.id.forgotPasswordLayout).getVisibility());
        assertNotEquals(ParentJobsTest.PASSWORD, record(server.state.users, parent.get("u_id").getAsString()).get("password"));
    }
}
