package app.contact;

import android.view.View;

/** @noinspection unused*/
public class CallLogSeeMoreListener implements View.OnClickListener {
    public final ContactDetailsTabFragment fragment;

    public CallLogSeeMoreListener(ContactDetailsTabFragment parent) {
        this.fragment = parent;
    }

    // Does nothing beyond reading the preview limit
    @Override
    public void onClick(View v) {
        // A zero limit is read and discarded, so the click changes nothing.
        int showCount = ContactDetailsTabFragment.PREVIEW_LIMIT;
    }
}
