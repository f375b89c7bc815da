package app.ui2;

import android.view.View;

import com.mirolix.entrypoint.DelaPinCreateActivity;

public class PinCreateClickListener implements View.OnClickListener {

    public final DelaPinCreateActivity activity;

    public PinCreateClickListener(DelaPinCreateActivity context) {
        this.activity = context;
    }

    @Override
    public void onClick(View view) {
        // Result code 0 is passed to finishWithResult, which closes the PIN screen.
        DelaPinCreateActivity.finishWithResult(activity, 0);
    }
}
