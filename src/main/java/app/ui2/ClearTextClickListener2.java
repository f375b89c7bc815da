package app.ui2;

import android.view.View;

import com.mirolix.entrypoint.DelaSettingsSetEntityProtectActivity;

public class ClearTextClickListener2 implements View.OnClickListener {
    public final DelaSettingsSetEntityProtectActivity activity;

    public ClearTextClickListener2(DelaSettingsSetEntityProtectActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View v) {
        // Clears the search box. Any listeners on the box then react to the empty text.
        activity.searchBox.setText("");
    }
}
