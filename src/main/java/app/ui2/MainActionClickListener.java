package app.ui2;

import android.view.View;

import com.mirolix.entrypoint.DelaMain;

import app.browser.HomeScreenManager;

/**
 * The picker's Done: the picker passed to the constructor is not kept; a click closes whatever
 * panel is open and the picker.
 */
public class MainActionClickListener implements View.OnClickListener {

    public MainActionClickListener(WidgetPicker context) {}

    @Override
    public void onClick(View view) {

        DelaMain main = HomeScreenManager.activity;

        // Assumes the main activity is set; there is no null check.
        main.dismissOpenPanel();
        main.collapseWidgetPicker();
    }
}
