/*
 * On click, hides the soft keyboard by moving focus into the first cached add/edit fragment's
 * scroll view and using its window token, then opens the activity's image picker dialog. The
 * keyboard step is skipped when there is no pager adapter or cached fragment, but the picker
 * always opens.
 */
package app.contact;

import android.os.IBinder;
import android.view.View;

import com.mirolix.delacontacts.DelaContactAddEditActivity;

import app.ui.ContactPagerAdapter;
import app.util2.ViewUtils;

public class KeyboardHideSaveListener implements View.OnClickListener {
    public final DelaContactAddEditActivity activity;

  @Override
  public void onClick(View v) {
    // Hide the software keyboard before continuing
    ContactPagerAdapter pagerAdapter = this.activity.pagerAdapter;
    if (pagerAdapter != null) {
      ContactAddEditTabFragment fragment =
          (ContactAddEditTabFragment) pagerAdapter.cachedFirst;
      if (fragment != null) {
        fragment.scrollView.requestFocusFromTouch();
        IBinder binder = fragment.scrollView.getWindowToken();
        ViewUtils.hideKeyboard(fragment.activity, binder);
      }
    }

    this.activity.showImagePickerDialog();
  }

	public KeyboardHideSaveListener(DelaContactAddEditActivity activity) {
		this.activity = activity;
    }
}
