/*
 * Click handler that flips the PIN screen between hidden and shown entry: pinVisible holds the
 * state, and the PIN field, the confirm field and the icon all change together.
 */
package app.ui2;

import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;

import com.mirolix.entrypoint.DelaPinCreateActivity;
import com.mirolix.launcher.R;

// Handles clicks on the visibility icon

public class PasswordVisibilityToggleListener implements View.OnClickListener {

    public PasswordVisibilityToggleListener(DelaPinCreateActivity context) {
        this.activity = context;
    }

    public final DelaPinCreateActivity activity;

    @Override
    public void onClick(View view) {

        DelaPinCreateActivity activity = this.activity;
        boolean mode = activity.pinVisible;
        TransformationMethod method;

        // Hiding puts a password transformation on each field, which masks the digits.
        if (mode) {
            activity.pinVisible = false;
            activity.visibilityIcon.setImageResource(R.drawable.mirolix_generic_visibility_hide_button);
            activity.pinEditText.setTransformationMethod(new PasswordTransformationMethod());
            method = new PasswordTransformationMethod();
            activity.confirmPinEditText.setTransformationMethod(method);
            return;
        }

        activity.pinVisible = true;
        activity.visibilityIcon.setImageResource(R.drawable.mirolix_generic_visibility_button);

        // A null transformation method shows the text as typed, and the same null is set on both
        // fields.
        method = null;
        activity.pinEditText.setTransformationMethod(method);
        activity.confirmPinEditText.setTransformationMethod(method);
    }
}
