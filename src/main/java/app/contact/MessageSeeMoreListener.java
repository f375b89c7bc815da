/*
 * Click handler for the message see-more button on the contact details tab. It holds the tab
 * fragment that created it.
 */
package app.contact;

import android.view.View;

@SuppressWarnings("unused")
public class MessageSeeMoreListener implements View.OnClickListener {
    public final ContactDetailsTabFragment fragment;

    public MessageSeeMoreListener(ContactDetailsTabFragment parent) {
        this.fragment = parent;
    }

    // Does nothing beyond reading the preview limit
    @Override
    public void onClick(View v) {
        int showCount = ContactDetailsTabFragment.PREVIEW_LIMIT;
    }
}
