package app.contact;

import com.mirolix.delacontacts.DelaContactDetailsActivity;

import events.ContactListener;

public class ContactDetailsCallback implements ContactListener {
    public final DelaContactDetailsActivity activity;

    public ContactDetailsCallback(DelaContactDetailsActivity activity) {
        this.activity = activity;
    }

    /**
     * Invoked when the contacts have changed, to redraw the details screen.
     */
    @Override
    public void refresh() {
        activity.updateContactView();
    }
}
