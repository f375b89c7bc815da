/*
 * Tests two ContactHelper actions on a bare activity: dialing, which asks for the call permission
 * before it places a call and encodes '#' in the number, and the add-contact dialog, whose first
 * choice opens the contact editor with the number filled in.
 */
package app.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.mirolix.delacontacts.DelaContactAddEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The call and add-contact actions the call-log and contact screens share. */
@RunWith(RobolectricTestRunner.class)
public class ContactHelperTest {

    @Test
    public void dialingEncodesTheHashAndAsksForThePermissionFirst() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ContactHelper.dialNumber(activity, "*123#");
        // Without CALL_PHONE no call is started; instead a permission request with code 8003 is
        // recorded.
        assertTrue(!Intent.ACTION_CALL.equals(shadowOf(activity).getNextStartedActivity().getAction()));
        assertEquals(8003, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ContactHelper.dialNumber(activity, "*123#");
        // Once the permission is granted, the call is taken from the intents the application has
        // recorded.
        Intent call = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // '#' becomes %23 because in a URI it would begin a fragment and be cut from the number;
        // '*' is left as it is.
        assertEquals("tel:*123%23", call.getDataString());
    }

    @Test
    public void addContactDialogOffersNewContactWhichOpensTheEditorWithTheNumber() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ContactHelper.showAddContactDialog(activity, "0761112233");
        // The looper is run so the dialog is shown before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = dialog.getListView();
        // A list with a parent is attached within the dialog's layout, not merely created.
        assertNotNull("the choices are part of the dialog", choices.getParent());
        assertEquals(3, choices.getAdapter().getCount());
        shadowOf(choices).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();

        // The editor is started for a result; the extras carry the number and an empty contact_id.
        Intent editor = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DelaContactAddEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("0761112233", editor.getStringExtra("add_phone_number"));
        assertTrue(editor.getStringExtra("contact_id").isEmpty());
    }
}
