/*
 * Shows one contact. onCreate reads the id from the "contact_id" extra and a URI from the intent
 * data, then builds the action bar, the two tabs, the pager and the edit button. Each onResume
 * looks the contact up through ContactManager and fills the name, photo, star and pager. It also
 * registers a fresh ContactDetailsCallback in ObserverRegistry under ALL_CONTACTS, and onPause
 * removes that same instance, so at most one callback from this screen is registered while it is
 * in the foreground. The callback, the listeners and the delete confirm all get this activity,
 * whose state is exposed as public fields.
 */
package com.mirolix.delacontacts;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.mirolix.delanotifications.NotificationType;
import com.mirolix.launcher.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.ui.ContactPagerAdapter;

import app.util2.Analytics;
import app.util2.ViewUtils;

import app.contact.ContactActionClickListener;
import app.contact.ContactDeleteConfirm;
import app.contact.ContactDetailsCallback;
import app.contact.ContactDetailsTabListener;
import app.contact.ContactEntry;
import app.contact.ContactHelper;
import app.contact.ContactManager;
import app.contact.FinishDetailsRunnable;
import app.contact.PhotoClickListener;

import events.ContactListener;
import events.ObserverRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a single contact with a details tab and a groups tab.
 */
public class DelaContactDetailsActivity extends AppCompatActivity {
    /**
     * Set by each lookup in updateContactView, so it becomes null if a lookup finds nothing; while
     * null the screen is not filled and the delete action shows a message instead.
     */
    public ContactEntry contact;
    /**
     * Read from the "contact_id" extra; when non-empty it takes precedence over contactUri for the
     * lookup.
     */
    public String contactId;
    public Uri contactUri;
    public TabLayout tabLayout;
    public ImageView contactImage;
    public ViewPager viewPager;
    public ContactPagerAdapter pagerAdapter;
    public FloatingActionButton editButton;
    public ContactManager contactManager;
    /**
     * A new instance is made on every onResume, so onPause must remove exactly this reference from
     * the shared list.
     */
    public ContactListener contactObserver;

    @Override
    public void onPause() {
        super.onPause();
        // Only this screen's own observer is taken out; the list itself stays in the registry with
        // any other observers.
        if (contactObserver != null) {
            List<ContactListener> observers = ObserverRegistry.observers.get(NotificationType.ALL_CONTACTS);
            if (observers != null && observers.size() > 0) {
                observers.remove(contactObserver);
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // If filling the view throws, the error is logged with code 6 and onResume still goes on
        // to register the observer.
        try {
            updateContactView();
        } catch (Exception e) {
            Analytics.logIntEvent("mirolix_fatal_error", "error_code", 6);
        }
        contactObserver = new ContactDetailsCallback(this);
        ContactManager.getInstance(this);
        // Register the observer for changes of all contacts
        List<ContactListener> observers = ObserverRegistry.observers.get(NotificationType.ALL_CONTACTS);
        // The list is created on first use and put back under the key, so the new list is the one
        // kept in the registry.
        if (observers == null) {
            observers = new ArrayList<>();
        }
        observers.add(contactObserver);
        ObserverRegistry.observers.put(NotificationType.ALL_CONTACTS, observers);
        // Refresh right after registering, so changes made while the screen was paused are picked
        // up.
        contactObserver.refresh();
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code, result and data are ignored; every result posts a FinishDetailsRunnable on
        // the UI thread.
        runOnUiThread(new FinishDetailsRunnable(this));
    }
    /**
     * Update the single contact view - either create on launch or update if already created.
     */
    public void updateContactView() {
        ContactManager manager = ContactManager.instance;
        // Returns without touching any view when ContactManager has no instance yet or a batch is
        // running.
        if (manager == null || manager.batchInProgress) return;
        // The lookup uses contactId, or the id at the end of the URI when opened by URI alone.
        if ((!TextUtils.isEmpty(contactId) || contactUri != null)) {
            // Example: contactId empty and a URI whose last path segment is 42 gives lookupId 42.
            String lookupId = !TextUtils.isEmpty(contactId) ? contactId : contactUri.getLastPathSegment();
            contact = ContactManager.getInstance(this).getContactById(lookupId);
        }
        if (contact == null) return;
        ContactHelper.loadContactImage(contact.lookupKey, contact.name, (ImageView) findViewById(R.id.dela_call_log_contact_image), false);
        TextView contactNameText = (TextView) findViewById(R.id.dela_contact_details_contact_name);
        contactNameText.setText(contact.name);
        contactNameText.requestFocus();

        ImageView isStarredImage = (ImageView) findViewById(R.id.dela_contact_details_is_starred);
        if (contact.favorite) {
            isStarredImage.setImageResource(R.drawable.dela_contact_starred_red);
        } else {
            isStarredImage.setImageResource(R.drawable.dela_contact_starred_transparent);
        }
        if (viewPager != null) {
            // Built once, with the tab count from onCreate (two tabs); later calls reuse it and
            // only pass the new contact.
            if (pagerAdapter == null) {
                pagerAdapter = new ContactPagerAdapter(getSupportFragmentManager(),
                        tabLayout.getTabCount(), 1);
            }
            pagerAdapter.setContactDetails(this, contact);
            // The adapter and both listeners are attached only the first time, so repeated resumes
            // do not stack duplicate tab or page listeners.
            if (viewPager.getAdapter() == null) {
                viewPager.setAdapter(pagerAdapter);
                viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
                tabLayout.addOnTabSelectedListener(new ContactDetailsTabListener(this));
            }
            // Runs on every update, so the pages show the contact just looked up.
            pagerAdapter.refresh();
        }
    }

    /**
     * Initiates contact delete action
     */
    public void deladeletContactAction (View view) {
        //Check if contact is null
        if (contact != null) {
            runOnUiThread(new ContactDeleteConfirm(contact, this,true, this));
        } else {
            // Reached when no contact was loaded, including a delete picked from the menu before a
            // lookup succeeded.
            ViewUtils.showMessage(this, null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delacontactdetails);
        try {
            // A failure to lock portrait is swallowed and the screen still opens.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
            FirebaseAnalytics analytics = Analytics.analytics;
        }
        contactId = (String) ViewUtils.getExtra(this, "contact_id");
        Intent intent = getIntent();
        // The URI is used only when the extra is empty, as the lookup in updateContactView shows.
        contactUri = intent != null ? intent.getData() : null;
        //Initialize menu action bar
        ViewGroup actionBarView = (ViewGroup) getLayoutInflater()
                .inflate(R.layout.fragment_dela_contact_details_action_bar, null);
        ActionBar abw = getSupportActionBar();
        abw.setDisplayShowHomeEnabled(false);
        abw.setDisplayShowTitleEnabled(false);
        abw.setDisplayUseLogoEnabled(false);
        // With show-custom off, the custom view set below is attached but not drawn; the bar shows
        // only the up arrow.
        abw.setDisplayShowCustomEnabled(false);
        abw.setDisplayHomeAsUpEnabled(true);
        abw.setCustomView(actionBarView);
        //Initialize tab layout
        tabLayout = (TabLayout) findViewById(R.id.dela_single_contact_tab_details_layout);
        // Tab order matters: details is tab 0 and groups is tab 1, and the pager adapter is sized
        // from this tab count.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.generic_contact_details_str));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.generic_contact_groups_str));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        //Init view pager
        viewPager = (ViewPager) findViewById(R.id.dela_single_contact_details_tab_pager);
        contactImage = (ImageView) findViewById(R.id.dela_call_log_contact_image);
        editButton = (FloatingActionButton) findViewById(R.id.dela_contact_details_edit_contact_button);
        contactManager = ContactManager.getInstance(this);
        Analytics.logEvent("mirolix_contacts_event", "contact_oper_type", "15");
        Analytics.logIntEvent("mirolix_new_activity", "activity_start", 7);
        editButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_dela_generic_edit_button));
        editButton.bringToFront();
        contactImage.setOnClickListener(contactImage != null ? new PhotoClickListener(this) : null);
        editButton.setOnClickListener(editButton != null ? new ContactActionClickListener(this) : null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.dela_contact_details_edit_menu) {
            ContactHelper.openContactEditor(this, contactId, null);
        } else if (item.getItemId() == R.id.dela_contact_details_delete_menu) {
            deladeletContactAction(null);
        } else if (item.getItemId() == android.R.id.home) {
            // The up arrow closes the screen rather than going to a parent activity.
            finish();
        }
        // The parent's result is returned for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.dela_contact_details_action_menu, menu);
        return true;
    }

    public void backButtonOnClick(View view) {
        // Behaves the same as the system back key.
        onBackPressed();
    }
}
