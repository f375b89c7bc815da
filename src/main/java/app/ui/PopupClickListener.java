/*
 * On click, opens a centered popup that shows the item's title inside a formatted heading and its
 * subtitle as the body text, with the image and button hidden. Any touch on the popup content
 * closes it.
 */
package app.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirolix.launcher.R;

import app.browser.AppEntry;

public class PopupClickListener implements View.OnClickListener {
    public final AppEntry item;
    public final ContactGroupAdapter owner;

    public PopupClickListener(ContactGroupAdapter owner, AppEntry item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {

        LayoutInflater inflater = (LayoutInflater) owner.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the popup window, not a view group, hosts this
        // content.
        View content = inflater.inflate(R.layout.dela_generic_popup_window, null);
        RelativeLayout layout = content.findViewById(R.id.dela_generic_popup_layout);
        TextView titleText = content.findViewById(R.id.dela_generic_popup_title);
        TextView bodyText = content.findViewById(R.id.dela_generic_popup_text);
        ImageView imageView = content.findViewById(R.id.dela_generic_popup_image);

        final String groupTitle = owner.context.getResources().getString(R.string.dela_contact_group_notes_title_str, item.title);
        RelativeLayout alertBtnLayout = content.findViewById(R.id.dela_generic_popup_button_layout);
        TextView alertBtn = content.findViewById(R.id.dela_generic_popup_button);
        // The last argument makes the popup focusable, so it takes input while open; WRAP_CONTENT
        // sizes it to its text.
        PopupWindow peekPopup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        imageView.setVisibility(View.GONE);
        bodyText.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(groupTitle);
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        bodyText.setText(item.subtitle);
        // Shown centered on the window that holds the clicked view, with no offset.
        peekPopup.showAtLocation(v, Gravity.CENTER, 0, 0);
        alertBtnLayout.setVisibility(View.GONE);
        alertBtn.setVisibility(View.GONE);
        content.setOnTouchListener(new DismissTouchListener(owner, peekPopup));
    }
}
