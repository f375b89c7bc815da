package app.ui2;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.mirolix.entrypoint.DelaSettingsSetEntityProtectActivity;

public class EntityProtectTextWatcher implements TextWatcher {
	public final DelaSettingsSetEntityProtectActivity activity;
	/**
	 * @param activity Entity protection activity
	 */
	public EntityProtectTextWatcher(DelaSettingsSetEntityProtectActivity activity) {
		this.activity = activity;
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
	/**
	 * Callback method to be invoked whenever the text in the search box has been changed
	 * This will update the list view with the filtered contents of the list
	 */
	@Override
	public void afterTextChanged(Editable s) {
		String filter;
		// An empty box clears the filter and shows the search button in place of the clear button.
		if (TextUtils.isEmpty(s)) {
			filter = null;
			activity.adapter.applyFilter(filter, false);
			activity.clearButton.setVisibility(View.INVISIBLE);
			activity.searchButton.setVisibility(View.VISIBLE);
		} else {
			// The filter is trimmed, so text of only spaces filters on an empty string.
			filter = s.toString().trim();

			activity.adapter.applyFilter(filter, false);
			activity.clearButton.setVisibility(View.VISIBLE);
			activity.searchButton.setVisibility(View.INVISIBLE);
			// The keyboard gap is added once, on the first non-empty text, and is not removed
			// here.
			if (!activity.keyboardGapShown) {
				activity.setKeyboardGap(true);
			}
		}
	}
}
