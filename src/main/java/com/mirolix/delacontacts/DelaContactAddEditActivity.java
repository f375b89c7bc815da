/*
 * Drives a screen for creating or editing one contact. initialise reads the launching intent,
 * loads or creates a ContactEntry, builds a two-tab pager and a custom action bar, and wires the
 * save, cancel and image handlers. Picking an image goes from showImagePickerDialog through
 * permission requests and picker activities, then back through onRequestPermissionsResult and
 * onActivityResult. Those callbacks store the chosen path in currentContact.lookupKey and set
 * contactChanged, and that flag, with keyboardVisible, decides what the back key does. The options
 * menu toggles account visibility, while showSaveStarting and showSaveResult show toasts, and
 * showSaveResult then closes the screen.
 */
package com.mirolix.delacontacts;

import android.content.pm.ActivityInfo;
import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.mirolix.entrypoint.DelaMain;
import com.mirolix.launcher.R;
import com.google.android.material.tabs.TabLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import app.browser.HomeScreenManager;
import app.browser.IconLoader;
import app.browser.HomeUtils;
import app.contact.CameraImageCapture;
import app.contact.ConfirmDiscardListener;
import app.contact.ContactAddEditTabListener;
import app.contact.ContactEntry;
import app.contact.ContactHelper;
import app.contact.ContactManager;
import app.contact.ContactSaveDialogListener;
import app.contact.DialogDismissListener;
import app.contact.DiscardDialogListener;
import app.contact.ImageUriResolver;
import app.contact.KeyPair;
import app.contact.KeyboardHideSaveListener;
import app.contact.NeutralButtonFocusListener;
import app.contact.PositiveButtonFocusListener;
import app.contact.SaveCancelDialogListener;
import app.contact.SaveClickListener;
import app.ui.ContactPagerAdapter;
import app.util2.Analytics;
import app.util2.PermissionUtils;
import app.util2.ViewUtils;

/**
 * Holds the contact being edited and the widgets bound to it. initialise can run more than once on
 * the same instance, once from onCreate and again from each onNewIntent, so several fields keep
 * their values across calls.
 */
public class DelaContactAddEditActivity extends AppCompatActivity {

    public ImageView           contactImage;
    public Button              cancelButton;
    public Button              doneButton;
    /**
     * Set from the "contact_id" extra. When that extra is absent or unknown, it is set to the id
     * of the contact created in initialise.
     */
    public String              contactId;
    /**
     * The contact the screen edits. Its lookupKey doubles as the image path: the picker results
     * write a file path into it, and a non-null value is what makes the picker dialog offer
     * "delete".
     */
    public ContactEntry    currentContact;

    /**
     * Created only on the first initialise call and reused after that. Each call only swaps in the
     * new contact and calls refresh.
     */
    public ContactPagerAdapter pagerAdapter;
    public TabLayout tabLayout;
    public ViewPager viewPager;

    /**
     * Read by onBackPressed. When true, the first back press only hides the keyboard.
     */
    public boolean      keyboardVisible;
    /**
     * Set by the image, delete and star handlers. When true, back opens the save, cancel or
     * don't-save dialog instead of leaving.
     */
    public boolean      contactChanged;


    // Picker objects for accessing device media
    public CameraImageCapture cameraPicker;
    /**
     * Its request code matches the gallery request and result branches (8005). The camera picker
     * uses 8004.
     */
    public ImageUriResolver galleryPicker;

    /**
     * Builds and shows the image-source dialog. It offers "delete" only when the contact currently
     * has an image path.
     */
    public final void showImagePickerDialog(){
        final CharSequence takePicture = getString(R.string.dela_contact_take_camera_picture);
        final CharSequence chooseFromGallery = getString(R.string.dela_contact_choose_picture_from_gallery);
        final CharSequence deletePicture = getString(R.string.dela_contact_delete_contact_image);
        final CharSequence cancel = getString(R.string.generic_cancel_italics);


        final CharSequence items[] = new CharSequence[]{takePicture, chooseFromGallery, deletePicture, cancel};
        final CharSequence noDeleteItems[] = new CharSequence[]{takePicture, chooseFromGallery, cancel};

        // Without storage permission the dialog is not shown. The request uses code 8012, and
        // onRequestPermissionsResult calls this method again once that code is granted.
        if(!PermissionUtils.hasStoragePermission(this)){
            PermissionUtils.requestStoragePermission(this, 8012);
            return;
        }

        boolean isContactImagePresent = currentContact.lookupKey != null;
        // With no image the list has three entries, so index 2 is cancel. With an image it has
        // four, and index 2 is delete.
        CharSequence choiceItems[] = isContactImagePresent ? items : noDeleteItems;
        // Create a dialog for choosing the contact image source
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.dela_launcher_page_dialog_theme);
        // set prompt and listener
        builder.setTitle(getString(R.string.dela_contact_select_contact_image_str))
                .setItems(choiceItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The array is picked again at click time because which is only an index
                        // into the array the dialog was built with. Both arrays share the same
                        // first two entries, so camera and gallery resolve the same way either
                        // way.
                        boolean isContactImagePresent = currentContact.lookupKey != null;
                        // check for presence of contact image and get string accordingly
                        CharSequence choiceItems[] = isContactImagePresent ? items : noDeleteItems;
                        String choice = choiceItems[which].toString();


                        // Entries are matched by their text, not their position, so the check
                        // works for both the three-entry and the four-entry list.
                        if(TextUtils.equals(choice, takePicture)){
                            // request permissions to open camera
                            int permissionCheck = ContextCompat.checkSelfPermission(DelaContactAddEditActivity.this,
                                    Manifest.permission.CAMERA);
                            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                                // Code 8006 is answered in onRequestPermissionsResult, which
                                // launches the camera once permission is granted.
                                ActivityCompat.requestPermissions(DelaContactAddEditActivity.this, new String[]{Manifest.permission.CAMERA}, 8006);
                            } else {
                                cameraPicker.launchCamera();
                            }
                        }
                        else if(TextUtils.equals(choice, chooseFromGallery)){
                            Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            // The result comes back to this activity's onActivityResult under code
                            // 8005.
                            galleryPicker.activity.startActivityForResult(pickIntent, 8005);
                        }
                        else if(TextUtils.equals(choice, deletePicture)){
                            // Clearing lookupKey removes the image path. The image view is then
                            // reloaded from the name alone, and the change is marked so back asks
                            // about saving.
                            currentContact.lookupKey = null;
                            ContactHelper.loadContactImage(null, currentContact.name, contactImage, false);
                            currentContact.setLinked(true);
                            contactChanged = true;
                        }
                        else if(TextUtils.equals(choice, cancel)){
                            dialog.dismiss();
                        }
                    }
                });

        builder.show();
    }

    /**
     * result chooses between the success and failure texts, and savedContact.localOnly chooses the
     * "add" wording over the "save" wording. For example, a failed first save with feedback
     * enabled shows the add-failure text.
     */
    public final void showSaveResult(Boolean result, ContactEntry savedContact, boolean showFeedbackMessages){
        String message;
        if(result){
            // Show create/edit success feedback only if requested
            if(showFeedbackMessages) {
                // default success message
                message = getResources().getString(R.string.dela_contact_save_success_message,
                        savedContact.name);
                // Show create success message if contact was saved for the first time
                if (savedContact.localOnly) {
                    message = getResources().getString(R.string.dela_contact_add_success_message,
                            savedContact.name);
                }
                Toast.makeText(DelaContactAddEditActivity.this, message,
                        Toast.LENGTH_LONG).show();
            }
        }
        else{
            // Show create/edit failure feedback only if requested
            if(showFeedbackMessages){
                // default failure message
                message = getResources().getString(R.string.dela_contact_save_failure_message,
                        savedContact.name);
                // Show create failure message if contact was saved for the first time
                if (savedContact.localOnly) {
                    message = getResources().getString(R.string.dela_contact_add_failure_message,
                            savedContact.name);
                }

                Toast.makeText(DelaContactAddEditActivity.this,
                        message, Toast.LENGTH_LONG).show();
            }
        }


        // Runs whatever result and showFeedbackMessages are, so the screen closes after every save
        // attempt.
        finish();
    }
    /**
     * Rebuilds the whole screen state from getIntent(). It runs in onCreate after the layout is
     * set, and again in onNewIntent after the new intent is stored.
     */
    public void initialise(){
        // The pickers are created before anything else because the dialog and result callbacks
        // dereference them.
        cameraPicker = new CameraImageCapture(this, 8004);
        galleryPicker = new ImageUriResolver(8005, this);


        keyboardVisible = false;
        contactChanged = false;

        boolean addNumber = false;

        Intent intent = getIntent();
        if(intent!=null){

            String action = intent.getAction();
            // The switch value is checked first, then equals confirms the exact action. Only that
            // action sets addNumber, and a null action maps to -1, which matches no case.
            switch (action == null ? -1 : action.hashCode()) {
                case 816294757:
                    // Call to insert a number into a new or existing contact
                    if (action.equals("android.intent.action.INSERT_OR_EDIT")) {
                        addNumber = true;
                    }
                    break;
            }
        }

        String addNumberString = null;

        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // An absent key gives null, which the TextUtils.isEmpty checks below treat the
                // same as an empty id.
                contactId = extras.getString("contact_id");
                // Get add contact extras
                addNumberString = extras.getString("add_phone_number");

                // Check all extras for a phone number
                for (String key : extras.keySet()) {
                    Object extra = extras.get(key);
                    if(extra == null){
                        continue;
                    }

                    // A String under the "phone" key overrides "add_phone_number", because it is
                    // read after it.
                    if (key.equals("phone") && extra instanceof String) {
                        addNumberString = extras.getString(key);
                    }

                    if (extra instanceof String) {
                        extras.getString(key);
                    }
                }
            }
        }

        // An insert-or-edit request with no contact id is handed to DelaMain along with the
        // number. That hand-off only happens when HomeScreenManager.activity is set, and this
        // activity is finished either way.
        if (addNumber && TextUtils.isEmpty(contactId)) {

            if(HomeScreenManager.activity != null) {
                Intent newIntent = new Intent(DelaContactAddEditActivity.this, DelaMain.class);
                // Set phone number to add if any
                newIntent.putExtra("add_phone_number", addNumberString);

                startActivity(newIntent);
            }

            ViewUtils.finishWithResult(this, null);

        }


        ContactManager contactManager = ContactManager.getInstance(DelaContactAddEditActivity.this);
        String originalName = null;
        // Edit existing contact if ID is supplied
        if(!TextUtils.isEmpty(contactId)){
            // Can return null for an unknown id. In that case the block below creates a new
            // contact instead.
            currentContact = contactManager.getContactById(contactId);
            // add number to existing contact
            if(currentContact != null && !TextUtils.isEmpty(addNumberString)){
                // The number is added to the existing contact. isPinned and needsSave are then set
                // on the entry, so the save path sees the entry as changed.
                contactManager.addDefaultNumber(DelaContactAddEditActivity.this, currentContact, addNumberString);
                currentContact.isPinned = true;
                currentContact.needsSave = true;

            }
        }



        // Create new contact if no contact ID is found or supplied
        if (currentContact == null) {
            // Reached when there is no id or no match. The new contact's id becomes contactId, so
            // later calls edit this same entry.
            currentContact = contactManager.createContact(this, true, addNumberString);
            originalName = currentContact.getContactId();
            contactId = originalName;

        }

        String title = (String) ViewUtils.getExtra(DelaContactAddEditActivity.this, "add_edit_contact_title");
        if(!TextUtils.isEmpty(title)){
            setTitle(title);
        }

        tabLayout = findViewById(R.id.dela_single_contact_add_edit_tab_layout);

        TabLayout.Tab tab;
        // A repeat call from onNewIntent starts again from no tabs, so the first tab added, when
        // the count is 0, is selected.
        tabLayout.removeAllTabs();
        tab = tabLayout.newTab();
        tab.setText(R.string.generic_contact_details_str);
        // Passing getTabCount() == 0 selects this first tab. For the second tab the count is
        // already 1, so it is added unselected.
        tabLayout.addTab(tab, tabLayout.getTabCount() == 0);

        tab = tabLayout.newTab();
        tab.setText(R.string.generic_contact_groups_str);
        tabLayout.addTab(tab, tabLayout.getTabCount() == 0);


        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);


        // get custom view for action bar
        ViewGroup customView = (ViewGroup) getLayoutInflater().inflate(
                R.layout.fragment_dela_contact_add_edit_action_bar, null);

        // Show only the custom view in the action bar
        ActionBar displayOptions = getSupportActionBar();
        // The standard title, home and logo parts are turned off so only the inflated custom view
        // fills the bar.
        displayOptions.setDisplayHomeAsUpEnabled(false);
        displayOptions.setDisplayShowTitleEnabled(false);
        displayOptions.setDisplayShowHomeEnabled(false);
        displayOptions.setDisplayUseLogoEnabled(false);
        displayOptions.setDisplayShowCustomEnabled(true);
        displayOptions.setCustomView(customView);

        // get handles to all fields and update as necessary
        currentContact = currentContact;

        String lookupKey = currentContact.lookupKey;
        String contactName = currentContact.name;
        contactImage = findViewById(R.id.dela_contact_add_edit_contact_image);
        TextView headerText = findViewById(R.id.dela_contact_add_edit_contact_title);
        cancelButton = findViewById(R.id.dela_contact_add_edit_cancel_button);
        doneButton = findViewById(R.id.dela_contact_add_edit_done_button);
        viewPager = findViewById(R.id.dela_single_contact_add_edit_tab_pager);


        ContactHelper.loadContactImage(lookupKey, contactName, contactImage, false);


        if (viewPager != null) {
            if (pagerAdapter == null) {
                // The tab count given here is 2, from the two tabs added just above.
                pagerAdapter = new ContactPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount(), 0);
            }
            pagerAdapter.dataSet = currentContact;
            pagerAdapter.activity = this;


            // set the adapter and listeners only once
            if (viewPager.getAdapter() == null) {
                viewPager.setAdapter(pagerAdapter);
                // Update selector listener with viewPager instance
                viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
                // Setup listener to change the page according to tab clicks
                tabLayout.addOnTabSelectedListener(new ContactAddEditTabListener(DelaContactAddEditActivity.this));
            }

            // Refresh adapter data with current contact
            pagerAdapter.refresh();

        }

        doneButton.setEnabled(true);
        cancelButton.setEnabled(true);


        // The header reads "edit" unless the contact exists only locally, which is the case for
        // one created in this call.
        int title_res_id = R.string.dela_contact_edit_contact_str;
        if(currentContact.localOnly){
            title_res_id = R.string.dela_contact_add_contact_str;
        }
        headerText.setText(getResources().getString(title_res_id));

        //--------- Set required listeners---------//
        KeyboardHideSaveListener keyboardHideListener = new KeyboardHideSaveListener(this);
        // Tapping the image is routed through the keyboard-hiding listener.
        contactImage.setOnClickListener(keyboardHideListener);


        // Star set
        boolean isFavorite = currentContact.favorite;
        ToggleButton contactStarred = findViewById(R.id.dela_contact_add_edit_is_starred);
        // Only sets the toggle from the stored flag. Changes made by the user reach the contact
        // through setContactStarredOnClick.
        contactStarred.setChecked(isFavorite);

        //---------- Save/cancel handlers----------//
        // Final save handler
        SaveClickListener saveClickListener = new SaveClickListener(this);
        SaveCancelDialogListener cancelClickListener = new SaveCancelDialogListener(this);

        // Done saves. Cancel goes through the save and cancel dialog listener.
        doneButton.setOnClickListener(saveClickListener);
        cancelButton.setOnClickListener(cancelClickListener);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initialise, because initialise looks up its views with
        // findViewById.
        setContentView(R.layout.activity_delacontactaddedit);
        try {
            // Wrapped so that failing to lock portrait orientation does not stop the screen from
            // opening.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        catch(Exception e){
            // orientation could not be locked
        }
        initialise();

        Analytics.logIntEvent("mirolix_new_activity", "activity_start", 8);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // initialise reads getIntent(), so the new intent is stored first or the old one would be
        // parsed again.
        setIntent(intent);
        initialise();
    }

    /**
     * Shows a toast when a save begins. localOnly selects the "adding" text over the "saving"
     * text, as in showSaveResult.
     */
    public final void showSaveStarting(ContactEntry savedContact){
        String message = getResources().getString(R.string.dela_contact_save_starting_message,
                savedContact.name);
        // Show create message if contact is saved for the first time
        if (savedContact.localOnly) {
            message = getResources().getString(R.string.dela_contact_add_starting_message,
                    savedContact.name);
        }

        Toast.makeText(DelaContactAddEditActivity.this, message,
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // We requested from camera or gallery, started some activity and got the result
        if((requestCode == 8004) && (RESULT_OK == resultCode)){
            // Confirm validity of data received from picker activity
            if(data!= null && cameraPicker !=null){
                // get path of the captured image
                String path = cameraPicker.getBitmapPath(data);

                Drawable drawable = null;
                if(path != null){
                    // load image as drawable
                    drawable = IconLoader.getFileDrawable(path, this);

                    if(drawable != null){
                        // apply required mask to drawable as needed
                        drawable = HomeUtils.applyIconShape(this, drawable, 3);
                    }
                }

                // Set image to view
                contactImage.setImageDrawable(drawable);

                // Storing the path in lookupKey makes the picker dialog offer "delete" next time.
                // setLinked and contactChanged mark the edit for saving.
                currentContact.lookupKey = path;
                currentContact.setLinked(true);
                contactChanged = true;
            }
        }
        else if((requestCode ==  8005) && (RESULT_OK == resultCode)){
            // Confirm data has been received from gallery picker
            if(data!= null && galleryPicker !=null){
                // fetch picked image path based on URI received from picker activity
                String path = galleryPicker.getPathFromUri(data);

                // load image as set in contact card image view with required mask
                Drawable drawable = IconLoader.getFileDrawable(path, this);
                drawable = HomeUtils.applyIconShape(this, drawable, 3);

                // Set image to view
                contactImage.setImageDrawable(drawable);

                currentContact.lookupKey = path;
                currentContact.setLinked(true);
                contactChanged = true;

            }
        }
        else if((requestCode == 8006) && (RESULT_OK == resultCode) && data != null){
            // Launches the camera for code 8006 arriving here as an activity result.
            cameraPicker.launchCamera();
        }
    }

    @Override
    public void onBackPressed() {
        // Check if keyboard is visible
        if(keyboardVisible){
            keyboardVisible = false;
            (getCurrentFocus()).clearFocus();
            IBinder windowToken = findViewById(android.R.id.content).getWindowToken();
            if(windowToken != null){
                // Focus is moved to the image before the keyboard is hidden. This only happens
                // when the content view has a window token.
                contactImage.requestFocus();
                ViewUtils.hideKeyboard(this, windowToken);
            }
        }
        else if(contactChanged) {

            // Create a dialog for asking discard or add
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dela_launcher_page_dialog_theme);


            // The three buttons save, dismiss, or discard. The show listener handles focus on the
            // neutral cancel button.
            builder.setMessage(getResources().getString(R.string.dela_contact_save_contact_message))
                    .setCancelable(true)
                    .setTitle("")
                    .setPositiveButton(getResources().getString(R.string.generic_save_str), new ContactSaveDialogListener(this, true))
                    .setNeutralButton(R.string.generic_cancel, new DialogDismissListener(this))
                    .setNegativeButton(R.string.generic_dont_save_string, new ConfirmDiscardListener(this, true));

            // Create the AlertDialog object
            final AlertDialog dialog = builder.create();
            dialog.getWindow();
            dialog.setOnShowListener(new NeutralButtonFocusListener(this, dialog));
            dialog.show();
        }
        else{
            // With no keyboard open and no changes, the default back handling runs.
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        // Inflate the standard menu with all base options
        inflater.inflate(R.menu.dela_contact_add_edit_action_menu, menu);

        ContactManager contactManager = ContactManager.getInstance(this);

        // A null manager or a null account list counts as zero accounts, so no items are added.
        int count = contactManager != null && contactManager.accounts != null ? contactManager.accounts.size() : 0;
        int groupCount = 0;
        if(count > 0) {
            final int ACCOUNT_ITEM_ID = 35000;
            for (int i = 0; i < count; i++) {
                KeyPair account = contactManager.getAccount(i);
                MenuItem menuItem;
                String name = account.label;
                // The id is built from groupCount, which grows only for added items, so skipped
                // accounts use up no id. For example, with accounts [pinned, B, C], B gets 35000
                // and C gets 35001.
                int id = ACCOUNT_ITEM_ID + groupCount;

                // Pinned or disabled accounts get no menu item.
                if (account.pinned || !account.enabled) {
                    continue;
                }
                menuItem = menu.add(android.view.Menu.NONE, id, android.view.Menu.NONE, name);
                groupCount++;

                menuItem.setCheckable(true);
                // The item starts checked when the account is currently visible.
                if (account.visible) {
                    menuItem.setChecked(true);

                }
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean consumed = true;
        // Account items added in onCreateOptionsMenu have no fixed resource id, so they fall to
        // default.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.dela_contact_select_accounts_menu:
                break;
            default:

                ContactManager contactManager = ContactManager.getInstance(DelaContactAddEditActivity.this);
                int size = contactManager.accounts != null ? contactManager.accounts.size() : 0;

                // If checked, set to unchecked. If unchecked, set to checked.
                boolean newItemChecked = item.isChecked();
                // The checked state is flipped by hand because checkable menu items are not
                // toggled automatically.
                newItemChecked = !newItemChecked;

                item.setChecked(newItemChecked);

                String label = !TextUtils.isEmpty(item.getTitle()) ? item.getTitle().toString() : "";
                if(!TextUtils.isEmpty(label)){
                    // the first account is used when no account matches the label
                    int index = 0;
                    // Looks for the account whose label equals the item title, ignoring case. For
                    // example, a title "work" matches the label "Work".
                    for(int i=0; i < contactManager.accounts.size(); i++){
                        KeyPair account = contactManager.accounts.get(i);
                        if(account != null && !TextUtils.isEmpty(account.label) && account.label.equalsIgnoreCase(label)){
                            index = i;
                            break;
                        }
                    }
                    // Guards against an index at or past the list size before writing the flag.
                    // The new checked state becomes the account's visible flag.
                    if(index >=0 && index < size) {
                        contactManager.getAccount(index).visible = newItemChecked;
                    }
                }
                // Account toggles return false, while the home and accounts-menu items return
                // true.
                consumed = false;
                break;
        }

        return consumed;
    }

    /**
     * Copies the star toggle's current checked state into the contact's favorite flag and marks
     * the contact as changed.
     */
    public void setContactStarredOnClick(View v){
        ContactManager.getInstance(DelaContactAddEditActivity.this);
        // Force contact to set favorite based on current UI state
        currentContact.setFavorite(((ToggleButton) findViewById(R.id.dela_contact_add_edit_is_starred)).isChecked());
        contactChanged = true;
    }

    /**
     * emptyName picks the "must be non-empty" text. Otherwise the message says the name already
     * exists.
     */
    public void showNameError(boolean emptyName){
        // Create a dialog for showing warning about empty name
        AlertDialog.Builder builder = new AlertDialog.Builder(DelaContactAddEditActivity.this, R.style.dela_launcher_page_dialog_theme);

        String errorMessage = getResources().getString(R.string.dela_contact_name_exists_message);
        if(emptyName){
            errorMessage = getResources().getString(R.string.dela_contact_name_must_be_non_empty_message);
        }

        builder.setMessage(errorMessage)
                .setCancelable(true)
                .setTitle("")
                .setPositiveButton(getResources().getString(R.string.generic_ok), new DiscardDialogListener(this));


        // Create the AlertDialog object
        final AlertDialog dialog = builder.create();
        dialog.getWindow();

        // The show listener receives the dialog, which matches how the back dialog handles button
        // focus.
        dialog.setOnShowListener(new PositiveButtonFocusListener(this, dialog));
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Check for permission success
        int grantResult = grantResults != null && grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED;
        switch (requestCode) {
            case 8006:
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    // Code 8006 comes from the camera entry in the picker dialog.
                    cameraPicker.launchCamera();
                }
                break;
            case 8012:
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    // Code 8012 comes from the storage check in showImagePickerDialog, so granting
                    // it reopens the dialog.
                    showImagePickerDialog();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
