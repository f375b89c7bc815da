/*
 * Fragment that shows one contact's editable attribute list inside a scroll view. onCreateView
 * wires the add button, a touch listener that pulls focus onto the scroll view and hides the
 * keyboard, and a back-key listener, then binds a ContactAttribAdapter, which onResume binds
 * again. The host drives saving through prepareSave, refreshContact, isContactFound and
 * saveContact, which share the adapter and the contact. saveContact uses attribAdapter directly,
 * as refreshContact and isContactFound do on their main paths, so they require the adapter to have
 * been built first.
 */
package app.contact;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;

import app.browser.HomeScreenManager;
import app.ui.ContactAttribAdapter;
import app.util2.Analytics;
import app.util2.ViewUtils;
import com.mirolix.delacontacts.DelaContactAddEditActivity;
import com.mirolix.launcher.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class ContactAddEditTabFragment extends androidx.fragment.app.Fragment {

    public DelaContactAddEditActivity activity;
    public ContactAttribAdapter attribAdapter;
    public ContactEntry contact;
    public ListView attribList;
    public Button addButton;
    public View rootView;
    public ScrollView scrollView;

    /**
     * Releases focus from the first row whose holder has a value field. It then copies
     * originalPhotoUri into lookupKey and pinned into favorite, and asks the contact's account, if
     * any, to bind a shortcut.
     */
    public void prepareSave() {
        int count;
        if(attribAdapter != null) {
            if ((count = attribAdapter.getCount()) > 0) {
                for (int i = 0; i < count; i++) {
                    View listItem = attribAdapter.getChildViewAt(i, attribAdapter.listView);
                    Object tag = listItem.getTag();
                    if (tag != null) {
                        AttribViewHolder holder = (AttribViewHolder)tag;
                        if(holder.valueText != null) {
                            ViewUtils.releaseFocus(holder.valueText);
                            // The break stops after the first row with a value field, so at most
                            // one field has its focus released.
                            break;
                        }
                    }
                }
            }
        }

        if(contact != null) {
            contact.lookupKey = contact.originalPhotoUri;
            contact.favorite = contact.pinned;
            if (contact.account != null) {
                contact.account.bindShortcut(activity, contact);
            }
        }
    }

    /**
     * Commits pending edits unless isValidated is true, then saves the adapter's contact and items
     * on a new thread through ContactSaveTask. accountIndex becomes the task's operation, where -1
     * means every visible, unpinned account.
     */
    public void saveContact(int accountIndex, boolean isValidated) {
        if(!isValidated) {
            attribAdapter.commitAllEdits();
        }

        DelaContactAddEditActivity act = attribAdapter.activity;
        ContactEntry ent = attribAdapter.contact;
        ArrayList values = attribAdapter.items;
        int limit = ContactHelper.NONE_VALUE;
        Thread thread = new Thread(new ContactSaveTask(ent, act, accountIndex, values, attribAdapter));

        try {
            thread.start();
        } catch(Exception ex) {
            Analytics.logIntEvent("mirolix_fatal_error", "error_code", 20);
        }

    }

    /**
     * Optionally commits edits, then sets the contact's name from the adapter's display name; with
     * a null contact only the commit happens.
     */
    public void refreshContact(boolean saveChanges) {
        if(saveChanges) {
            if (attribAdapter != null) {
                attribAdapter.commitAllEdits();
            }
        }
        if(contact != null) {
            String displayName = attribAdapter.getDisplayName();
            contact.name = displayName;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_dela_contact_add_edit_tab,
                container, false);
        attribList = (ListView)rootView.findViewById(R.id.dela_contact_add_edit_attrib_item_list);
        addButton = (Button)rootView.findViewById(R.id.dela_contact_add_edit_add_new_attrib);
        scrollView = (ScrollView)rootView.findViewById(R.id.dela_contact_add_edit_scroll_view);
        View emptySpaceView = rootView.findViewById(R.id.dela_contact_add_edit_bottom_space_view);
        // A focusable scroll view that takes focus before its children gives FocusTouchListener a
        // target and lets BackKeyListener receive keys while it holds focus.
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        addButton.setPaintFlags(addButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        AttribAddClickListener addEditClickListener = new AttribAddClickListener(this);
        addButton.setOnClickListener(addEditClickListener);
        // Runs after attribList is found, because refreshAdapter binds only to a non-null list.
        refreshAdapter();
        scrollView.setOnTouchListener(new FocusTouchListener(this));
        scrollView.setOnKeyListener(new BackKeyListener(this));

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshAdapter();
    }

    /**
     * Returns true when ContactManager.getContactById finds a contact for the adapter's display
     * name, and false when there is no manager or no match. Passing true commits edits first, so
     * the lookup uses the edited name.
     */
    public boolean isContactFound(boolean saveChanges) {
        if(saveChanges) {
            if (attribAdapter != null) {
                attribAdapter.commitAllEdits();
            }
        }
        boolean rc = false;
        ContactManager mgr = ContactManager.getInstance(activity);
        if(mgr!=null) {
            ContactEntry match = mgr.getContactById(attribAdapter.getDisplayName());
            rc = match != null ? true : rc;
        }
        return rc;
    }

    private void refreshAdapter() {
        try {
            // The adapter is built once per contact and reused when the view is recreated, keeping
            // uncommitted edits.
            if(attribAdapter == null || attribAdapter.contact != contact) {
                attribAdapter = new ContactAttribAdapter(activity, attribList, activity, contact);
            }
            if(attribList != null) {
                attribList.setAdapter(attribAdapter);
                attribAdapter.notifyDataSetChanged();
                // The height fit follows notifyDataSetChanged so it measures the updated rows.
                ViewUtils.fitListHeight(attribList);

            }
        } catch (Exception ex) {
            FirebaseAnalytics analytics = Analytics.analytics;
        }
    }

}
