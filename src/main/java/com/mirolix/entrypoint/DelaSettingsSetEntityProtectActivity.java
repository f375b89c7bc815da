package com.mirolix.entrypoint;

import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirolix.launcher.R;
import com.mirolix.modules.DelaEditText;

import app.types.EntityTypes;

import app.ui.EntityProtectListAdapter;
import app.ui.DisplayUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.res.ResourcesCompat;

import app.util2.Analytics;
import app.util2.ViewUtils;

import app.ui2.EntityProtectClearTextListener;
import app.ui2.EntityProtectClickListener;
import app.ui2.EntityProtectConfirmListener;
import app.ui2.EntityProtectSaveClickListener;
import app.ui2.EntityProtectTextWatcher;
import app.ui2.ProtectBackClickListener;
import app.ui2.ProtectModeFourClickListener;
import app.ui2.ProtectModeThreeClickListener;
import app.ui2.ProtectModeTwoClickListener;
import app.ui2.SettingsFocusListener;

import app.browser.HomeScreenManager;
import app.browser.HomeUtils;

/**
 * DelaSettingsSetEntityProtectActivity lets the user pick an entity type
 * (folders, groups, contacts or apps) and choose which entities of that type
 * are protected with a PIN.
 */
public class DelaSettingsSetEntityProtectActivity extends AppCompatActivity {

    /**
     * Four radio rows, for folders, groups, contacts and apps. Each row is a container with a
     * click listener plus an image that selectEntityType swaps between the checked and unchecked
     * drawables.
     */
    public RelativeLayout radioGroupContainer;
    public RelativeLayout groupsRadioContainer;
    public ImageView groupsRadioImage;
    public RelativeLayout appsRadioContainer;
    public ImageView appsRadioImage;
    public RelativeLayout contactsRadioContainer;
    public ImageView contactsRadioImage;
    public TextView titleText;
    public RelativeLayout searchContainer;
    public RelativeLayout entityListContainer;
    public DelaEditText searchBox;
    public ImageView searchButton;
    public ImageView clearButton;
    public ListView entityList;
    public Button saveButton;
    public Button cancelButton;
    public Button clearPinButton;
    public EntityProtectListAdapter adapter;
    /**
     * An empty view below the list whose height is raised to leave room for the on-screen keyboard
     * and lowered to 0 when the keyboard hides.
     */
    public TextView keyboardGap;
    public LinearLayout rootContainer;
    public RelativeLayout folderRadioContainer;
    public ImageView folderRadioImage;
    /* Active entity type. */
    public int entityType;
    /* Flag that keeps track of 'keyboardGap' state. */
    public boolean keyboardGapShown;


    // [METHODS]---------------------------------------------------------------------------------
    /**
     * Shows or hides the gap kept free for the keyboard below the entity list.
     * @param value -true shows the gap
     */
    public void setKeyboardGap(final boolean value) {
        // Nothing changes when no launcher activity exists, so keyboardGapShown then keeps its
        // previous value.
        DelaMain launcher = HomeScreenManager.activity;

        if (launcher != null) {
            if (value == true) {
                int baseGap = getResources().getDimensionPixelOffset(R.dimen.dela_launcher_settings_entity_prot_base_margin_bottom);
                ViewGroup.LayoutParams params = keyboardGap.getLayoutParams();
                params.height = baseGap;
                keyboardGap.setLayoutParams(params);
                rootContainer.requestLayout();
                keyboardGapShown = true;
            } else {
                ViewGroup.LayoutParams params = keyboardGap.getLayoutParams();
                params.height = 0;
                keyboardGap.setLayoutParams(params);
                // When the gap collapses, invalidate is called as well as requestLayout so that
                // the area it covered is redrawn.
                rootContainer.invalidate();
                rootContainer.requestLayout();
                keyboardGapShown = false;
            }
        }
    }



    /**
     * This method is intended for making the ImageView and
     * EditText search box container visible based on 'visible'
     * parameter value.
     * @param visible -true indicates control should be visible
     */
    public final void setSearchVisible(final boolean visible) {
        if (visible == true) {
            searchContainer.setVisibility(View.VISIBLE);
            // The hint is built as HTML so it appears in italics; the hint string itself goes
            // inside the tags.
            String hint = "<medium><i>";
            hint += getResources().getString(R.string.dela_settings_entity_prot_search_hint);
            hint += "</i></medium>";

            searchBox.setHint(Html.fromHtml(hint));
            searchButton.setVisibility(ImageView.VISIBLE);
            // The clear button stays hidden until text is typed.
            clearButton.setVisibility(View.INVISIBLE);

            /* Register focus event handler for the search box.*/
            searchBox.setOnFocusChangeListener(new SettingsFocusListener(this));
        } else {
            searchContainer.setVisibility(View.GONE);
            /* Detach the search box listeners. */
            searchBox.setOnClickListener(null);
            searchBox.setOnFocusChangeListener(null);
            setKeyboardGap(false);
        }
    }



    /**
     * Creates new instance of entity list adapter and updates button states.
     */
    public final void updateButtonStates() {
        // A new adapter is built for the current entityType each time, so the list always reflects
        // the selected type.
        this.adapter = new EntityProtectListAdapter(this, entityType);
        entityList.setAdapter(adapter);
        boolean entityTypeActive = false;

        /* Loop through all entities for active PIN status.*/
        if (adapter.getCount() > 0) {
            // Apps are held in allApps and every other type in contactGroups, so the PIN check
            // scans whichever list the adapter uses.
            if (adapter.isAppMode()) {
                /* Loop thru' allApps list.*/
                int i = 0;

                for (i = 0; i < adapter.allApps.size(); i++) {
                    if (adapter.allApps.get(i).hasCustomIcon()) {
                        entityTypeActive = true;
                        break;
                    }
                }
            } else {
                /* Loop thru' contactGroups list.*/
                int i = 0;

                for (i = 0; i < adapter.contactGroups.size(); i++) {
                    if (adapter.contactGroups.get(i).hasIcon()) {
                        entityTypeActive = true;
                        break;
                    }
                }
            }
        }


        // Save and Clear PIN are enabled together, and only when at least one entity of this type
        // is protected. An empty list disables both.
        if (entityTypeActive == true) {
            clearPinButton.setEnabled(true);
            saveButton.setEnabled(true);
        } else {
            saveButton.setEnabled(false);
            clearPinButton.setEnabled(false);
        }
    }


    /**
     * Shows the keyboard together with the keyboard gap, or hides both and
     * moves the focus to the radio button container.
     */
    public void toggleKeyboard(final boolean show) {
        if(show) {
            setKeyboardGap(true);
            ViewUtils.showKeyboard(searchBox);
        }else {
            // The keyboard is hidden before the gap collapses, and focus then moves to the radio
            // buttons so the search box does not reopen it.
            ViewUtils.hideKeyboard(searchBox);
            setKeyboardGap(false);
            radioGroupContainer.requestFocus();
        }
    }


    /**
     * Return entity type required for filtering panel apps by type.
     * @return int
     */
    public final int getEntityTypeCode(){
        // Maps the type ordinal to a filter code: 0 gives 14, 1 gives 15, 2 gives 17 and 3 gives
        // 16. Any other ordinal gives 1.
        int type = 1;

        switch(EntityTypes.ordinal(entityType)){
            case 0:
                type = 14;
                break;

            case 1:
                type = 15;
                break;

            case 2:
                type = 17;
                break;

            case 3:
                type = 16;
                break;
            default: type = 1;
        }

        return type;
    }

    /**
     * This method handles user selection of the entity type from the radio button controls.
     * @param newType -int value representing user tap on a specific entity type.
     */
    public final void selectEntityType(final int newType) {
        ImageView selectedImageView = null;
        ImageView unSelectedImage1 = null;
        ImageView unSelectedImage2 = null;
        ImageView unSelectedImage3 = null;
        String title = "";
        int resId = R.drawable.ic_radio_button_checked_header_color;
        int unSelectedId = R.drawable.ic_radio_button_unchecked_search_box_text_color;

        // Ordinal 1 is groups, 2 is contacts and 3 is apps; any other value is treated as folders.
        // Search is shown only for contacts and apps.
        switch (EntityTypes.ordinal(newType)) {
            case 1:
                /* GROUPS selected.*/
                title = getResources().getString(R.string.generic_select_contact_title_str);
                setSearchVisible(false);
                selectedImageView = groupsRadioImage;
                unSelectedImage1 = folderRadioImage;
                unSelectedImage2 = appsRadioImage;
                unSelectedImage3 = contactsRadioImage;
                break;

            case 2:
                /* CONTACTS selected.*/
                title = getResources().getString(R.string.generic_select_contact_title_str);
                setSearchVisible(true);
                selectedImageView = contactsRadioImage;
                unSelectedImage1 = folderRadioImage;
                unSelectedImage2 = appsRadioImage;
                unSelectedImage3 = groupsRadioImage;
                break;

            case 3:
                /* APPS selected.*/
                title = getResources().getString(R.string.generic_select_app_title_str);
                setSearchVisible(true);
                selectedImageView = appsRadioImage;
                unSelectedImage1 = folderRadioImage;
                unSelectedImage2 = contactsRadioImage;
                unSelectedImage3 = groupsRadioImage;
                break;

            default:
                /* FOLDER selected.*/
                title = getResources().getString(R.string.generic_select_folder_title_str);
                setSearchVisible(false);
                selectedImageView = folderRadioImage;
                unSelectedImage1 = appsRadioImage;
                unSelectedImage2 = contactsRadioImage;
                unSelectedImage3 = groupsRadioImage;
        } // switch

        // Only the type and the radio images change here. The list is rebuilt by
        // updateButtonStates, which onCreate calls right after this.
        entityType = newType;
        selectedImageView.setImageResource(resId);
        unSelectedImage1.setImageResource(unSelectedId);
        unSelectedImage2.setImageResource(unSelectedId);
        unSelectedImage3.setImageResource(unSelectedId);
        titleText.setText(title);
        // Changing the type discards any pending edit, so there is nothing to save yet.
        saveButton.setEnabled(false);
    }


    // [ACTIVITY METHODS]----------------------------------------------------------------------------
    @Override
    public void onBackPressed() {
        // Focus moves away from the search box before the keyboard is dismissed below.
        radioGroupContainer.requestFocus();

        if (saveButton.isEnabled()) {
            HomeUtils.showSaveCancelDialog(this);
        } else {
            /* Reset search box if not empty and dismiss action.*/
            boolean isEmpty = (searchBox == null) ? true : TextUtils.isEmpty(searchBox.getText());

            if (isEmpty == false) {
                searchBox.setText(null);
            } else {
                getOnBackPressedDispatcher().onBackPressed();
            }
        }

        // Runs on every path, so the keyboard and its gap are always dismissed.
        toggleKeyboard(false);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.logIntEvent("mirolix_new_activity", "activity_start", 12);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dela_settings_set_entity_protect);

        try {
            // Failures to lock the orientation are ignored, and the activity continues with
            // whatever orientation it already has.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
            /* Keep the current orientation. */
        }


        /* Locate and store control references.*/
        this.rootContainer = (LinearLayout) findViewById(R.id.dela_settings_set_entity_prot_root_cntr);
        this.radioGroupContainer = (RelativeLayout) findViewById(R.id.dela_settings_set_entity_prot_radio_group_cntr);
        this.groupsRadioContainer = (RelativeLayout) findViewById(R.id.dela_settings_set_entity_prot_groups_radio_button_cntr);
        this.groupsRadioImage = (ImageView) findViewById(R.id.dela_settings_set_entity_prot_groups_radio_button_image);
        this.folderRadioContainer = (RelativeLayout) findViewById(R.id.dela_settings_set_entity_prot_folder_radio_button_cntr);
        this.folderRadioImage = (ImageView) findViewById(R.id.dela_settings_set_entity_prot_folder_radio_button_image);
        this.appsRadioContainer = (RelativeLayout) findViewById(R.id.dela_settings_set_entity_prot_apps_radio_button_cntr);
        this.appsRadioImage = (ImageView) findViewById(R.id.dela_settings_set_entity_prot_apps_radio_button_image);
        this.contactsRadioContainer = (RelativeLayout) findViewById(R.id.dela_settings_set_entity_prot_contacts_radio_button_cntr);
        this.contactsRadioImage = (ImageView) findViewById(R.id.dela_settings_set_entity_prot_contacts_radio_button_image);
        this.titleText = (TextView) findViewById(R.id.dela_settings_set_entity_prot_entity_list_title_str);
        this.searchContainer = (RelativeLayout) findViewById(R.id.dela_settings_set_entity_prot_entity_list_search_cntr);
        this.searchBox = (DelaEditText) findViewById(R.id.dela_settings_set_entity_prot_entity_list_search_text_box);
        this.searchButton = (ImageView) findViewById(R.id.dela_settings_set_entity_prot_entity_list_search_image_button);
        this.clearButton = (ImageView) findViewById(R.id.dela_settings_set_entity_prot_entity_list_clear_image_button);
        this.entityList = (ListView) findViewById(R.id.dela_settings_set_entity_prot_entity_list_view);
        this.entityListContainer = (RelativeLayout) findViewById(R.id.dela_settings_set_entity_prot_entity_list_cntr);
        this.saveButton = (Button) findViewById(R.id.dela_settings_set_entity_prot_save_button);
        this.clearPinButton = (Button) findViewById(R.id.dela_settings_set_entity_prot_clear_pin_button);
        this.cancelButton = (Button) findViewById(R.id.dela_settings_set_entity_prot_cancel_button);
        this.keyboardGap = (TextView) findViewById(R.id.delamain_gf_entity_list_action_keyboard_gap);
        /* Configure search box control.*/
        this.searchBox.setEntityProtect(this);
        /* Hide the clear button. */
        this.clearButton.setVisibility(View.INVISIBLE);
        /* Disable all-caps text on the buttons.*/
        this.saveButton.setAllCaps(false);
        this.cancelButton.setAllCaps(false);
        this.clearPinButton.setAllCaps(false);
        /* Focus on cancel button */
        this.cancelButton.requestFocus();
        DelaMain launcher = HomeScreenManager.activity;

        if (launcher != null) {
            // Clears any pending selection in the launcher before this screen edits protection.
            launcher.clearPendingPin();
        }

        Point pt = DisplayUtils.getSize(getWindowManager().getDefaultDisplay());
        /* Set the height of 'entityListContainer' from the longer screen side.*/
        int topHeight = (pt.x > pt.y) ? pt.x : pt.y;

        int entityListButtonCntrHeight = getResources().getDimensionPixelOffset(R.dimen.delamain_gf_entity_list_action_button_cntr_height);
        int entitySearchCntrHeight = getResources().getDimensionPixelOffset(R.dimen.dela_launcher_settings_entity_prot_desc_height);
        int actionBarHeight = getResources().getDimensionPixelOffset(R.dimen.dela_launcher_settings_action_bar_height);
        int radioGroupCntrHeight = getResources().getDimensionPixelOffset(R.dimen.dela_launcher_settings_entity_prot_radio_group_size);

        // The list gets what is left of the longer side after the fixed rows, with the button row
        // counted three times. For example, 2280 - 150 - 3*120 - 100 - 200 = 1470. Small screens
        // can make this negative.
        int ratioHeight = topHeight - actionBarHeight - (entityListButtonCntrHeight * 3) - entitySearchCntrHeight - radioGroupCntrHeight;
        ViewGroup.LayoutParams params = entityListContainer.getLayoutParams();
        params.height = ratioHeight;
        entityListContainer.setLayoutParams(params);
        /* Locate and set the settings icon on the action bar view.*/
        ViewGroup actionBarView = (ViewGroup) getLayoutInflater().inflate(R.layout.fragment_delamain_settings_action_bar, null);
        ImageView appIcon = (ImageView) actionBarView.findViewById(R.id.dela_launcher_settings_action_bar_image);

        if (appIcon != null) {
            int resId = R.mipmap.mirolix_settings_adaptive;

            Drawable img = ResourcesCompat.getDrawable(getResources(), resId, getTheme());

            if (img != null) {
                img = HomeUtils.applyIconShape(this, img, 5);

                if (img != null) {
                    appIcon.setImageDrawable(img);
                }
            }
        }
        
        /* Configure the action bar. */
        ActionBar wrapper = getSupportActionBar();

        if (wrapper != null) {
            wrapper.setDisplayShowHomeEnabled(false);
            wrapper.setDisplayHomeAsUpEnabled(false);
            wrapper.setDisplayShowTitleEnabled(false);
            wrapper.setDisplayUseLogoEnabled(false);
            wrapper.setDisplayShowCustomEnabled(true);
            wrapper.setCustomView(actionBarView);
        } //if(wrapper != null)

        // ----------------------
        /* Set the action bar title. */
        TextView panelText = (TextView) actionBarView.findViewById(R.id.dela_launcher_settings_action_bar_title_str);
        panelText.setText(R.string.dela_settings_actions_protect_entity_str);
        /* Reset all radio buttons and update the button state for a new selection.*/
        selectEntityType(1);
        updateButtonStates();
        /* Click listener for the folder radio button container. */
        this.folderRadioContainer.setOnClickListener(new EntityProtectClickListener(this));
        /* Click listener for the groups radio button container. */
        this.groupsRadioContainer.setOnClickListener(new ProtectModeTwoClickListener(this));
        /* Click listener for the apps radio button container. */
        this.appsRadioContainer.setOnClickListener(new ProtectModeFourClickListener(this));
        /* Click listener for the contacts radio button container. */
        this.contactsRadioContainer.setOnClickListener(new ProtectModeThreeClickListener(this));
        /* Attach a clear button click listener for clearing the displayed text. */
        this.clearButton.setOnClickListener(new EntityProtectClearTextListener(this));
        /* Attach a special ClickListener object to the CANCEL Button.*/
        this.cancelButton.setOnClickListener(new ProtectBackClickListener(this));
        /* Attach a special ClickListener object to the OK Button.*/
        this.saveButton.setOnClickListener(new EntityProtectSaveClickListener(this));
        /* Attach a special ClickListener object to the Clear PIN Button.*/
        this.clearPinButton.setOnClickListener(new EntityProtectConfirmListener(this));
        // Attached last, so the setup calls above do not trigger it.
        EntityProtectTextWatcher textWatcher = new EntityProtectTextWatcher(this);
        /* Add custom TextWatcher to searchBox EditText.*/
        this.searchBox.addTextChangedListener(textWatcher);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
