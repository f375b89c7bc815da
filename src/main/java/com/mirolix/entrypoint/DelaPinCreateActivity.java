/*
 * Collects a new PIN, entered twice, for an entity whose type arrives as DPinEntityType in the
 * launching intent. onCreate masks both entry fields, attaches text watchers, a visibility toggle
 * and OK/cancel listeners (each given this activity), and picks a description by the entity type's
 * ordinal. OK starts disabled and nothing in onCreate enables it. The static finishWithResult is
 * the exit: it hides the keyboard, then sets the result intent and finishes.
 */
package com.mirolix.entrypoint;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.browser.HomeScreenManager;
import app.types.EntityTypes;
import app.ui2.PasswordVisibilityToggleListener;
import app.ui2.PinConfirmTextWatcher;
import app.ui2.PinConfirmWatcher;
import app.ui2.PinCreateCancelClickListener;
import app.ui2.PinCreateOkClickListener;
import app.util2.Analytics;
import app.util2.ViewUtils;

import com.mirolix.launcher.R;
import com.mirolix.modules.DelaEditText;
import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.appcompat.app.AppCompatActivity;

public class DelaPinCreateActivity extends AppCompatActivity  {

    public int entityType;
    public boolean pinVisible;
    public ImageView visibilityIcon;
    public DelaEditText pinEditText;
    public DelaEditText confirmPinEditText;
    public Button okButton;
    public Button cancelButton;
    public ImageView matchIcon;
    public RelativeLayout visibilityIconContainer;
    public ScrollView scrollRoot;

    public TextWatcher confirmWatcher;

    /**
     * For RESULT_OK the intent carries DPinEntityType and DPinCreate, where DPinCreate is null if
     * the PIN field is empty; any other result sends an intent with no extras. pinEditText must
     * already be set.
     */
    public static void finishWithResult( DelaPinCreateActivity activity, int result ) {
        ViewUtils.hideKeyboard(activity.pinEditText);

        Intent    resultIntent = new Intent();
        String    resultString = null;  // Don't use empty string as the default return value

        if( result == Activity.RESULT_OK ) {
            if( !TextUtils.isEmpty( activity.pinEditText.getText() )) {
                resultString = activity.pinEditText.getText().toString();
            }
            resultIntent.putExtra("DPinEntityType", activity.entityType);

            resultIntent.putExtra("DPinCreate", resultString);
        }
        activity.setResult(result, resultIntent);
        activity.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.logIntEvent("mirolix_new_activity", "activity_start", 6);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_dela_pin_set);

        scrollRoot = (ScrollView)findViewById(R.id.activity_dela_set_pin);

        // Set Portrait Orientation
        try {
            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        catch( Exception e )  {
            FirebaseAnalytics analytics = Analytics.analytics;
        }

        Intent intent = getIntent();
        if( intent != null ) {
            Bundle bundle = intent.getExtras();
            if( bundle != null ) {
                // getInt gives 0 if the key is missing from a present bundle; 5 is used only when
                // there are no extras, and a null intent leaves the field at 0.
                entityType = bundle.getInt("DPinEntityType");
            }
            else {
                entityType = 5;
            }
        }

        pinVisible = false;
        DelaMain mirolixActivity = HomeScreenManager.activity;

        // Every lookup and setup here depends on the layout supplying scrollRoot; the listeners
        // after this block use views found inside it.
        if( scrollRoot != null ) {

            visibilityIcon = (ImageView)scrollRoot.findViewById(R.id.delamain_set_pin_visibility_icon);
            pinEditText = (DelaEditText) scrollRoot.findViewById(R.id.delamain_set_pin_value_text);
            confirmPinEditText = (DelaEditText) scrollRoot.findViewById(R.id.delamain_set_confirm_pin_value_text);
            okButton = (Button)scrollRoot.findViewById(R.id.delamain_set_pin_ok_button);
            cancelButton = (Button)scrollRoot.findViewById(R.id.delamain_set_pin_cancel_button);
            visibilityIconContainer = (RelativeLayout)scrollRoot.findViewById(R.id.delamain_set_pin_visibility_icon_cntr);
            matchIcon = (ImageView)scrollRoot.findViewById(R.id.delamain_set_pin_value_match_icon);
            TextView descriptiontextView = (TextView)scrollRoot.findViewById(R.id.delamain_set_pin_description_msg_text);
            TextView labelTextView = (TextView)scrollRoot.findViewById(R.id.delamain_set_pin_label_text);
            TextView labelTextView2 = (TextView)scrollRoot.findViewById(R.id.delamain_set_confirm_pin_label_text);

            // Both fields show dots until the visibility toggle changes the method.
            pinEditText.setTransformationMethod(new PasswordTransformationMethod());
            confirmPinEditText.setTransformationMethod(new PasswordTransformationMethod());

            okButton.setAllCaps(false);
            cancelButton.setAllCaps(false);

            okButton.setEnabled(false);
            cancelButton.setEnabled(true);

            TextWatcher delaPinTextWatcher = new PinConfirmTextWatcher(this);
            // Kept in a field, unlike the first watcher, so it stays reachable after onCreate.
            confirmWatcher = new PinConfirmWatcher(this);

            pinEditText.addTextChangedListener(delaPinTextWatcher);
            confirmPinEditText.addTextChangedListener(confirmWatcher);

            matchIcon.setVisibility(View.INVISIBLE);

            pinEditText.requestFocus();
            ViewUtils.prepareFocus(pinEditText);
            ViewUtils.prepareFocus(confirmPinEditText);
            ViewUtils.showKeyboard(pinEditText);

            // Figure out the description text based on the entity type
            int descriptionStrId = R.string.dela_create_pin_folder_description_message_str;
            // The stored value is mapped to an EntityTypes constant, then switched on its ordinal:
            // 7, 8, 12 and 16 choose the contact text; 5, 6, 11 and 15 the app text; 3, 4, 10, 14
            // and 18 the group text. Any other ordinal keeps the folder default.
            switch( EntityTypes.ordinal( EntityTypes.fromValue(entityType))) {
                case 7:
                case 8:
                case 12:
                case 16:
                    descriptionStrId = R.string.dela_create_pin_contact_description_message_str;
                    break;
                case 5:
                case 6:
                case 11:
                case 15:
                    descriptionStrId = R.string.dela_create_pin_app_description_message_str;
                    break;
                case 3:
                case 4:
                case 10:
                case 14:
                case 18:
                    descriptionStrId = R.string.dela_create_pin_group_description_message_str;
                    break;
                default:
                    break;
            }

            // Update the description for the PIN set action
            descriptiontextView.setText(descriptionStrId);

            // Set a fancy hint on the PIN entry text box
            pinEditText.setHint(
                    Html.fromHtml(
                            "<medium><" + "i" + ">" + getResources().getString(R.string.dela_validate_pin_title_str) + "</i></medium>"
                    )
            );

            // Set a fancy hint on the Confirm PIN entry text box
            confirmPinEditText.setHint(
                    Html.fromHtml(
                            "<medium><" + "i" + ">" + getResources().getString(R.string.delamain_set_pin_confirm_pwd_str) + "</i></medium>"
                    )
            );

            // View-start alignment follows the layout direction: left in left-to-right locales,
            // right in right-to-left ones.
            labelTextView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            labelTextView2.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        }

        visibilityIconContainer.setOnClickListener(new PasswordVisibilityToggleListener(this));
        cancelButton.setOnClickListener( new PinCreateCancelClickListener(this));
        okButton.setOnClickListener( new PinCreateOkClickListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
