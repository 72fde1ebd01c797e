package com.evrotra.myyj;

import android.app.Activity;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): launches the app under Robolectric with the shop server
 * replacement up, accepts the agreement as a user would, and prints the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        AppHost.server();
        AppHost.launch();
        if (AppHost.latestDialog() != null) {
            System.out.println("[start] agreement: " + AppHost.visibleTexts(AppHost.latestDialog().getWindow().getDecorView()));
            AppHost.tapInDialog(R.id.btn_ok);
        }
        AppHost.runUntil(() -> AppHost.nextStarted() != null);
        Activity main = AppHost.launchStarted(MainFragmentManager.class);
        RadioGroup tabs = main.findViewById(R.id.main_tabs);
        System.out.println("[start] activity: " + main.getClass().getName());
        System.out.println("[start] tab: " + ((android.widget.RadioButton) main.findViewById(tabs.getCheckedRadioButtonId())).getText());
        System.out.println("[start] shows: " + AppHost.visibleTexts(main.getWindow().getDecorView()));
    }
}
