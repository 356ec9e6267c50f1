/*
 * Checks the quick-action home-screen widget. Robolectric creates the widget from
 * QuickActionAppWidget and its remote layout. The test then reads the web-login button's label and
 * clicks each button in turn, expecting compose to open first and then the account chooser for web
 * login.
 */
package com.melletix.k9.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.view.View;
import android.widget.TextView;

import com.bharatsync.communicator.R;
import com.melletix.k9.activity.ActivityChooseAccountForWebLogin;
import com.melletix.k9.activity.MessageCompose;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuickActionAppWidgetTest {

    @Test
    public void itsButtonsOpenComposeAndWebLogin() {
        Application app = RuntimeEnvironment.getApplication();
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(QuickActionAppWidget.class, R.layout.view_remote_quick_actions);
        View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
        assertEquals("Web login", ((TextView) widget.findViewById(R.id.quick_webLogin)).getText().toString());

        widget.findViewById(R.id.quick_compose).performClick();
        // getNextStartedActivity removes the intent it returns, so the check after the second
        // click sees only the intent from the web-login click.
        assertEquals(MessageCompose.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        widget.findViewById(R.id.quick_webLogin).performClick();
        assertEquals(ActivityChooseAccountForWebLogin.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
