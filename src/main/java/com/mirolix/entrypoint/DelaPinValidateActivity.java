/*
 * Shows a PIN entry screen that checks a typed PIN against one passed in encrypted form, and
 * returns a result to the activity that started it. onCreate reads the action, entity type,
 * edit/clear flag and encrypted PIN from the intent extras, and decrypts the PIN into decryptedPin
 * with the AES key held by AesKeyStore. It then shows one of two button sets. Typing, the
 * visibility toggle and the button presses are handled by listener objects from app.ui2, each
 * given this activity, which reach it through its public fields. Each exit shown goes through
 * finishWithResult, which hides the keyboard and, on RESULT_OK, hands validateAction back.
 */
package com.mirolix.entrypoint;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mirolix.launcher.R;
import com.mirolix.modules.DelaEditText;
import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.appcompat.app.AppCompatActivity;

import app.util2.AesKeyStore;
import app.util2.Analytics;
import app.util2.ViewUtils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import app.ui2.PasswordToggleClickListener;
import app.ui2.PinCancelClickListener;
import app.ui2.PinEditCancelClickListener;
import app.ui2.PinClearClickListener;
import app.ui2.PinResultClickListener;
import app.ui2.PinOkClickListener;
import app.ui2.PinTextWatcher;

import app.browser.HomeScreenManager;

/**
 * Every view and state field is public so the listener objects, which receive this activity rather
 * than individual views, can read and change them.
 */
public class DelaPinValidateActivity extends AppCompatActivity {
    // ********** CONSTANTS ********************************************
    public static final int DEFAULT_FLAG = 0;

    //**********  GLOBAL VARIABLES **************************************
    public DelaEditText pinText;
    public ImageView visibilityIcon;
    public Button okButton;
    public Button cancelValidatedButton;
    public Button editButton;
    public Button clearButton;
    public Button cancelEditButton;
    public RelativeLayout visibilityIconContainer;
    public ImageView validIcon;
    public ScrollView pinScrollView;
    /**
     * The action code read from "DPinValidateAction" and echoed back on RESULT_OK; it stays 0 when
     * there is no intent and becomes 5 when the intent has no extras.
     */
    public int validateAction;
    public int entityType;
    /**
     * Reset to false in onCreate before the views are set up.
     */
    public boolean pinValidated;
    /**
     * True when the "DPinEditClearMode" extra is nonzero; it picks the edit, clear and cancel
     * buttons instead of ok and cancel.
     */
    public boolean editClearMode;
    /**
     * Plain-text PIN from decrypting the "DPinValidate" extra; null when that extra is absent or
     * decryption throws.
     */
    public String decryptedPin;

    //********** FUNCTIONS **********************************************
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle mBundle;
        Intent mIntent;
        // result stays null if decryption fails, and encryptedPin stays null without extras, which
        // makes onCreate finish straight away at its end.
        byte[] result = null, encryptedPin = null;

        super.onCreate(savedInstanceState);

        // log
        Analytics.logIntEvent( "mirolix_new_activity", "activity_start", 9);

        // Set the layout
        this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // setContentView comes after requestWindowFeature and the fullscreen flag because window
        // features must be requested before content is added.
        setContentView(R.layout.activity_dela_pin_validate);

        // Find the layout
        pinScrollView = findViewById(R.id.activity_dela_validate_pin);

        // Set the screen orientation to portrait as the default
        try {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
            FirebaseAnalytics analytics = Analytics.analytics;
        }

        // Get the intent, verify the action and get the query
        mIntent = getIntent();
        if (null != mIntent) {
            mBundle = mIntent.getExtras();
            if (null != mBundle) {
                validateAction = mBundle.getInt("DPinValidateAction");
                entityType = mBundle.getInt("DPinValidateEntityType");
                // Bundle.getInt returns 0 for a missing key, so an absent "DPinEditClearMode"
                // means the view/cancel mode.
                int iEditClearMode = mBundle.getInt("DPinEditClearMode");
                encryptedPin = mBundle.getByteArray("DPinValidate");
                editClearMode = (0 != iEditClearMode);
                decryptedPin = null;

                if (null != encryptedPin) {
                    try {
                        // Obtain the key details
                        AesKeyStore.initKey(HomeScreenManager.activity);
                        // The key bytes are read from AesKeyStore.key only after initKey has been
                        // called with the home screen activity.
                        byte[] keyBytes = AesKeyStore.key;
                        SecretKey secretKey = new SecretKeySpec(keyBytes, "AES");
                        // A bare "AES" leaves the mode and padding to the provider default, so the
                        // sender must encrypt with the same transformation and key for doFinal to
                        // succeed.
                        Cipher cipher = Cipher.getInstance("AES");

                        // Decrypt the data
                        cipher.init(Cipher.DECRYPT_MODE, secretKey);
                        result = cipher.doFinal(encryptedPin);
                    } catch (Exception e) {
                        FirebaseAnalytics analytics = Analytics.analytics;
                    }
                    // If any step above threw, result is null and decryptedPin stays null while
                    // encryptedPin is set, so the screen still opens instead of finishing.
                    if(null != result) {
                        decryptedPin = new String(result);
                    }
                }
            } else {
                // With an intent but no extras the action becomes 5; encryptedPin is then null, so
                // onCreate ends by returning 5 with RESULT_OK.
                validateAction = 5;
            }
        }

        pinValidated = false;
        if (null != pinScrollView) {
            // Get the pin validation parameters
            visibilityIcon = pinScrollView.findViewById(R.id.delamain_validate_pin_visibility_icon);
            pinText = pinScrollView.findViewById(R.id.delamain_validate_pin_value_text);
            okButton = pinScrollView.findViewById(R.id.delamain_validate_pin_ok_button);
            cancelValidatedButton = pinScrollView.findViewById(R.id.delamain_validate_pin_cancel_validated_button);
            editButton = pinScrollView.findViewById(R.id.delamain_validate_pin_edit_button);
            clearButton = pinScrollView.findViewById(R.id.delamain_validate_pin_clear_button);
            cancelEditButton = pinScrollView.findViewById(R.id.delamain_validate_pin_cancel_edit_button);
            visibilityIconContainer = pinScrollView.findViewById(R.id.delamain_validate_pin_visibility_icon_cntr);
            validIcon = pinScrollView.findViewById(R.id.delamain_validate_pin_valid_icon);
            TextView infoText = pinScrollView.findViewById(R.id.delamain_validate_pin_edit_perm_msg_text);

            // Obtain the view focus and open the keyboard
            ViewUtils.prepareFocus(pinText);
            pinText.requestFocus();
            ViewUtils.showKeyboard(pinText);

            // Hide the password characters
            pinText.setTransformationMethod(new PasswordTransformationMethod());

            // Set the button text to be not all caps
            okButton.setAllCaps(false);
            cancelValidatedButton.setAllCaps(false);
            editButton.setAllCaps(false);
            clearButton.setAllCaps(false);
            cancelEditButton.setAllCaps(false);

            //Set the current state - to turn off all buttons except the cancel button
            okButton.setEnabled(false);
            // Only the two cancel buttons start enabled; the text watcher added below receives
            // every change to pinText.
            editButton.setEnabled(false);
            clearButton.setEnabled(false);
            cancelValidatedButton.setEnabled(true);
            cancelEditButton.setEnabled(true);

            // Hide the tick mark
            validIcon.setVisibility(View.INVISIBLE);

            // Set the text listener
            PinTextWatcher pinTextWatcherObj = new PinTextWatcher(this);
            // PinTextWatcher is given the activity itself, whose public fields expose the buttons,
            // validIcon and decryptedPin.
            pinText.addTextChangedListener(pinTextWatcherObj);

            // Set the default text as hint
            String theme = "<medium><i>";
            String hint = getResources().getString(R.string.delamain_set_pin_confirm_pwd_str);
            String message = theme + hint + "</i>" + "</medium>";
            pinText.setHint(Html.fromHtml(message));

            // Set the appropriate buttons
            if (editClearMode) {
                // Edit or clear the pin
                okButton.setVisibility(View.GONE);
                // Each mode sets the other mode's buttons to GONE, so they take no layout space,
                // and the info text is swapped to match the mode.
                cancelValidatedButton.setVisibility(View.GONE);
                editButton.setVisibility(View.VISIBLE);
                clearButton.setVisibility(View.VISIBLE);
                cancelEditButton.setVisibility(View.VISIBLE);
                infoText.setText(R.string.dela_validate_pin_edit_perm_desc_text);
            } else {
                // View or cancel the pin
                okButton.setVisibility(View.VISIBLE);
                cancelValidatedButton.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.GONE);
                clearButton.setVisibility(View.GONE);
                cancelEditButton.setVisibility(View.GONE);
                infoText.setText(R.string.dela_validate_pin_generic_permission_message_str);
            }
        }

        // Add the onclick listeners
        visibilityIconContainer.setOnClickListener(new PasswordToggleClickListener(this));
        cancelValidatedButton.setOnClickListener(new PinCancelClickListener(this));
        cancelEditButton.setOnClickListener(new PinEditCancelClickListener(this));
        clearButton.setOnClickListener(new PinClearClickListener(this));
        editButton.setOnClickListener(new PinResultClickListener(this));
        okButton.setOnClickListener(new PinOkClickListener(this));

        // Without a stored pin there is nothing to validate
        if (null == encryptedPin) {
            // Checked after all setup and listener wiring; with no stored PIN the caller gets
            // RESULT_OK and validateAction at once, without the user typing anything.
            finishWithResult(Activity.RESULT_OK);
        }
    }

    @Override
    public void onResume() {
        // call the super class onResume
        super.onResume();
    }

    // Closes the keyboard and finishes with the given result
    public final void finishWithResult(int result) {
        // Only RESULT_OK carries "DPinValidateAction"; any other result returns an intent with no
        // extras. The keyboard is hidden through pinText first so it does not stay open once the
        // activity finishes.
        Intent myIntent = new Intent();

        // Close the keyboard
        ViewUtils.hideKeyboard(pinText);

        if(Activity.RESULT_OK == result) {
            myIntent.putExtra("DPinValidateAction", validateAction);
        }
        setResult(result, myIntent);
        finish();
    }
}
