/*
 * Watches the PIN confirmation field and, on every change, shows the match icon and enables OK
 * only while both PIN fields are non-empty and equal.
 */
package app.ui2;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.mirolix.entrypoint.DelaPinCreateActivity;

public class PinConfirmWatcher
implements
  TextWatcher
{
public final DelaPinCreateActivity activity;

public PinConfirmWatcher (DelaPinCreateActivity activity)
{
  this.activity = activity;
}

@Override
public void beforeTextChanged (CharSequence s, int start, int count, int after)
{
}
@Override
public void onTextChanged (CharSequence s, int start, int before, int count)
{
// Only the confirmation text is trimmed: a confirmation of "1234 " matches a first PIN of "1234",
// but a first PIN of "1234 " can never match.
String confirmPin = (s != null) ? s.toString ().trim () : "";
// The first field is read only when the confirmation is non-empty, so an empty confirmation always
// lands in the disabling branch.
String firstPin = (TextUtils.isEmpty (confirmPin) == false) && (this.activity.pinEditText.getText () != null) ?
  this.activity.pinEditText.getText ().toString () : "";
  if ( TextUtils.isEmpty (firstPin)
   || TextUtils.isEmpty (confirmPin))
    {
      this.activity.matchIcon.setVisibility (View.INVISIBLE);
      this.activity.okButton.setEnabled (false);
    }
  else
    {
      if (firstPin.equals (confirmPin) == true)
        {
          this.activity.matchIcon.setVisibility (View.VISIBLE);
          this.activity.okButton.setEnabled (true);
        }
      else
        {
          this.activity.matchIcon.setVisibility (View.INVISIBLE);
          this.activity.okButton.setEnabled (false);
        }
    }
}
@Override
public void afterTextChanged (Editable s)
{
}
}
