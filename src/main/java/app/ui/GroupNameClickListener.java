/*
 * Click handler that builds a title from the group's title through a formatted string resource of
 * the owner's context. It passes the title, with the stored icon view, to
 * ContactHelper.showContactPopup on the owner's activity; the other popup arguments are null or
 * false.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

import com.mirolix.launcher.R;

import app.browser.AppEntry;
import app.contact.ContactHelper;

/**
 * OnClickListener for a contact group name.
 * Shows a popup titled with the group name.
 */
public class GroupNameClickListener implements View.OnClickListener {
    public final AppEntry group;
    public final ContactGroupAdapter owner;
    public final ImageView iconView;

    public GroupNameClickListener(ContactGroupAdapter owner, AppEntry group, ImageView iconView) {
        this.owner = owner;
        this.group = group;
        this.iconView = iconView;
    }

    @Override
    public void onClick(View v) {
        String title = owner.context.getResources().getString(R.string.dela_contact_group_name_title_str, group.title);
        ContactHelper.showContactPopup(owner.activity, null, title, iconView, false, null);
    }
}
