package app.contact;

import com.mirolix.delacontacts.DelaContactDetailsActivity;

import app.common.CompletionCallback;

public class ContactDetailsCallback implements CompletionCallback {
    public final DelaContactDetailsActivity activity;

    public ContactDetailsCallback(DelaContactDetailsActivity activity) {
        this.activity = activity;
    }

    /**
     * Invoked when the async work finishes, to redraw the details screen.
     */
    @Override
    public void onComplete() {
        activity.updateContactView();
    }
}
