/*
 * Drives the PIN create and validate screens under Robolectric by starting them through HomeUtils
 * from a bare host activity. Each screen is then built from the intent the host started for
 * result, so it reads the extras HomeUtils wrote. Tests type into the fields, check which buttons
 * are enabled or visible, click, and read the result code and result intent from the screen's
 * shadow. Validation tests first encrypt a PIN with AesKeyStore, whose static key is cleared
 * before every test.
 */
package com.mirolix.entrypoint;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.browser.HomeUtils;
import app.util2.AesKeyStore;

/** PIN creation and validation, started the way the launcher starts them (HomeUtils). */
@RunWith(RobolectricTestRunner.class)
public class PinScreensTest {

    /**
     * Plain activity that only acts as the caller of the HomeUtils start methods; its shadow
     * records each intent started for result.
     */
    private Activity host;

    @Before
    public void setUp() {
        // The static key outlives a test in the same JVM, so it is cleared to make encrypt and
        // initKey start from preferences, as a new process would.
        AesKeyStore.key = null;
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The intent the host started for result, checked against the request code. */
    private Intent started(int requestCode) {
        // Takes the oldest unconsumed started-for-result intent off the shadow's queue, so each
        // helper calls this once per launch.
        ShadowActivity.IntentForResult next = shadowOf(host).getNextStartedActivityForResult();
        assertNotNull(next);
        assertEquals(requestCode, next.requestCode);
        return next.intent;
    }

    private DelaPinCreateActivity openCreate(int entityType) {
        // The same request code goes to HomeUtils and to started, so a launch under another code
        // fails here rather than in the test body.
        HomeUtils.startPinCreate(host, entityType, 8028);
        return Robolectric.buildActivity(DelaPinCreateActivity.class, started(8028)).setup().get();
    }

    /**
     * editClear picks the HomeUtils entry point and its request code: true opens the mode with
     * clear and edit buttons, false the mode with a single OK; entity type 15 comes back in the
     * results.
     */
    private DelaPinValidateActivity openValidate(byte[] encrypted, boolean editClear) {
        if (editClear) HomeUtils.startPinValidate(host, 15, encrypted, 8023);
        else HomeUtils.startPinValidateForAction(host, 15, encrypted, 8022);
        Intent intent = started(editClear ? 8023 : 8022);
        return Robolectric.buildActivity(DelaPinValidateActivity.class, intent).setup().get();
    }

    @Test
    public void createdPinIsReturnedAfterConfirmation() {
        DelaPinCreateActivity create = openCreate(16);
        create.pinEditText.setText("2580");
        create.confirmPinEditText.setText("2580");
        // OK turns on only once both fields hold the same text.
        assertTrue(create.okButton.isEnabled());
        create.okButton.performClick();

        assertTrue(create.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        Intent result = shadowOf(create).getResultIntent();
        // The result carries the typed PIN under DPinCreate and echoes the entity type 16 given to
        // openCreate.
        assertEquals("2580", result.getStringExtra("DPinCreate"));
        assertEquals(16, result.getIntExtra("DPinEntityType", -1));
    }

    @Test
    public void createRefusesEmptyOrMismatchedConfirmation() {
        DelaPinCreateActivity create = openCreate(16);
        create.pinEditText.setText("2580");
        // With the confirm field still empty, OK stays off even though the first field holds four
        // digits.
        assertFalse(create.okButton.isEnabled());
        create.confirmPinEditText.setText("2581");
        assertFalse(create.okButton.isEnabled());
        assertEquals(View.INVISIBLE, create.matchIcon.getVisibility());
        // typing the first field again after the confirm field is checked too
        create.confirmPinEditText.setText("2580");
        assertTrue(create.okButton.isEnabled());
        // Editing the first field after a match disables OK again, so the comparison runs on
        // changes to either field.
        create.pinEditText.setText("9999");
        assertFalse(create.okButton.isEnabled());

        create.cancelButton.performClick();
        // Cancel still sets a result intent, but one without the DPinCreate extra.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(create).getResultCode());
        assertNull(shadowOf(create).getResultIntent().getStringExtra("DPinCreate"));
    }

    @Test
    public void validationAcceptsTheRightPinOnlyAndKeepsTheKey() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // setUp cleared the key, so encrypt creates one here and stores it in preferences under
        // DPinMeta.
        byte[] encrypted = AesKeyStore.encrypt(context, "4711".getBytes());
        // the key is stored, so a later process (key not in memory) decrypts the same PIN
        assertNotNull(context.getSharedPreferences("MirolixPrefs", 0).getString("DPinMeta", null));
        byte[] key = AesKeyStore.key;
        // Dropping the in-memory key and calling initKey must bring back the very same bytes from
        // preferences.
        AesKeyStore.key = null;
        AesKeyStore.initKey(context);
        assertArrayEquals(key, AesKeyStore.key);
        // The ciphertext must not hold the PIN digits as plain text.
        assertFalse(new String(encrypted).contains("4711"));

        DelaPinValidateActivity validate = openValidate(encrypted, false);
        assertFalse(validate.isFinishing());
        // A near miss, empty text and the right PIN are tried in turn; only the exact match
        // enables OK.
        validate.pinText.setText("4712");
        assertFalse(validate.okButton.isEnabled());
        validate.pinText.setText("");
        assertFalse(validate.okButton.isEnabled());
        validate.pinText.setText("4711");
        assertTrue(validate.okButton.isEnabled());
        validate.okButton.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(validate).getResultCode());
        assertEquals(15, shadowOf(validate).getResultIntent().getIntExtra("DPinValidateAction", -1));
    }

    @Test
    public void wrongPinCanOnlyCancel() throws Exception {
        byte[] encrypted = AesKeyStore.encrypt(RuntimeEnvironment.getApplication(), "4711".getBytes());
        DelaPinValidateActivity validate = openValidate(encrypted, false);
        validate.pinText.setText("1234");
        assertFalse(validate.okButton.isEnabled());

        // With OK disabled, cancel is the way out, and its result intent lacks DPinValidateAction.
        validate.cancelValidatedButton.performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(validate).getResultCode());
        assertFalse(shadowOf(validate).getResultIntent().hasExtra("DPinValidateAction"));
    }

    @Test
    public void editClearModeNeedsTheRightPinBeforeClearOrEdit() throws Exception {
        byte[] encrypted = AesKeyStore.encrypt(RuntimeEnvironment.getApplication(), "0042".getBytes());
        DelaPinValidateActivity validate = openValidate(encrypted, true);
        // Edit/clear mode swaps OK for clear and edit buttons; OK is GONE, not just disabled.
        assertEquals(View.VISIBLE, validate.clearButton.getVisibility());
        assertEquals(View.GONE, validate.okButton.getVisibility());
        validate.pinText.setText("0043");
        assertFalse(validate.clearButton.isEnabled());
        assertFalse(validate.editButton.isEnabled());

        validate.pinText.setText("0042");
        // Both clear and edit unlock on the right PIN; clear answers with flag 1 and edit with
        // flag 2 under DPinEditClearFlag, along with the entity type.
        assertTrue(validate.editButton.isEnabled());
        validate.clearButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(validate).getResultCode());
        Intent result = shadowOf(validate).getResultIntent();
        assertEquals(1, result.getIntExtra("DPinEditClearFlag", -1));
        assertEquals(15, result.getIntExtra("DPinEntityType", -1));

        // A fresh screen is opened for edit, since the first one answered on clear.
        DelaPinValidateActivity edit = openValidate(encrypted, true);
        edit.pinText.setText("0042");
        edit.editButton.performClick();
        assertEquals(2, shadowOf(edit).getResultIntent().getIntExtra("DPinEditClearFlag", -1));
    }

    @Test
    public void pinThatCannotBeDecryptedLetsNothingPass() throws Exception {
        byte[] encrypted = AesKeyStore.encrypt(RuntimeEnvironment.getApplication(), "4711".getBytes());
        // another key: the stored PIN no longer decrypts
        RuntimeEnvironment.getApplication().getSharedPreferences("MirolixPrefs", 0).edit().remove("DPinMeta").commit();
        AesKeyStore.key = null;
        AesKeyStore.encrypt(RuntimeEnvironment.getApplication(), "x".getBytes());

        DelaPinValidateActivity validate = openValidate(encrypted, false);
        // A failed decryption does not close the screen; it only keeps OK disabled, even for the
        // right digits.
        assertFalse(validate.isFinishing());
        validate.pinText.setText("4711");
        assertFalse(validate.okButton.isEnabled());
    }
}
