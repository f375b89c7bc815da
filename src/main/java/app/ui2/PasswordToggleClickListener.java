/*
 * Toggles the PIN field between masked and plain text on each click, keeping the activity's
 * pinValidated flag and the eye icon in step with the current state.
 */
package app.ui2;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.mirolix.entrypoint.DelaPinValidateActivity;
import com.mirolix.launcher.R;

public class PasswordToggleClickListener
implements
  View.OnClickListener
{
public final DelaPinValidateActivity activity;

public PasswordToggleClickListener (DelaPinValidateActivity activity)
{
  this.activity = activity;
}

@Override
public void onClick (View v)
{
EditText pinText;
PasswordTransformationMethod method;
  // pinValidated true means the text is currently shown, so this branch masks it again and shows
  // the hide icon.
  if (this.activity.pinValidated)
    {
      this.activity.pinValidated = false;
      this.activity.visibilityIcon.setImageResource
      (
        R.drawable.mirolix_generic_visibility_hide_button
      );
      pinText = this.activity.pinText;
      method = new PasswordTransformationMethod ();
    }
  else
    {
      this.activity.pinValidated = true;
      this.activity.visibilityIcon.setImageResource
      (
        R.drawable.mirolix_generic_visibility_button
      );
      pinText = this.activity.pinText;
      method = null;
    }
  // A null transformation method displays the raw characters.
  pinText.setTransformationMethod (method);
}
}
