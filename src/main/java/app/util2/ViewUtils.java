package app.util2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.mirolix.launcher.R;

/**
 * View helpers shared by the activities and adapters: soft keyboard, focus, dp conversion,
 * list sizing and starting/finishing activities.
 */
public class ViewUtils {

    /** No input mode / no flags. */
    public static final int NONE = 0;

    /** The last item size handed to {@link #applyItemSize}, in pixels. */
    public static int itemSize;

    /**
     * May return null, so every caller checks the manager before using it.
     */
    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Focus is requested first because the input method serves the focused view. SHOW_IMPLICIT
     * marks the request as not made by the user.
     */
    public static void showKeyboard(View view) {
        if (view == null) return;
        view.requestFocus();
        InputMethodManager imm = imm(view.getContext());
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(View view) {
        if (view == null) return;
        hideKeyboard(view.getContext(), view.getWindowToken());
    }

    /**
     * A view that is not attached has no window token, so there is no window to hide the keyboard
     * from.
     */
    public static void hideKeyboard(Context context, IBinder windowToken) {
        if (context == null || windowToken == null) return;
        InputMethodManager imm = imm(context);
        if (imm != null) imm.hideSoftInputFromWindow(windowToken, 0);
    }

    /** True when the soft keyboard is shown for the window of the view. */
    public static boolean isKeyboardVisible(View view) {
        if (view == null) return false;
        // From API 30 the IME inset is read. When the insets are null, as for a detached view, the
        // check falls through to the input method manager: true only while this view is its active
        // target and it accepts text.
        if (Build.VERSION.SDK_INT >= 30) {
            WindowInsets insets = view.getRootWindowInsets();
            if (insets != null) return insets.isVisible(WindowInsets.Type.ime());
        }
        InputMethodManager imm = imm(view.getContext());
        return imm != null && imm.isActive(view) && imm.isAcceptingText();
    }

    /** Makes the view able to take focus from touch as well as from the keyboard. */
    public static void prepareFocus(View view) {
        if (view == null) return;
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
    }

    /**
     * Skips the request when the view already has focus.
     */
    public static void focusInput(View view) {
        if (view != null && !view.isFocused()) view.requestFocus();
    }

    public static void selectInput(EditText edit) {
        if (edit != null) edit.selectAll();
    }

    /**
     * Order: focus, select all, then open the keyboard for the focused field.
     */
    public static void focusAndSelect(EditText edit) {
        if (edit == null) return;
        focusInput(edit);
        selectInput(edit);
        showKeyboard(edit);
    }

    /** The step before a search box takes focus: the keyboard is opened for it. */
    public static void beforeFocus(View view) {
        showKeyboard(view);
    }

    /** The step after a search box took focus: the cursor goes to the end of its text. */
    public static void afterFocus(View view) {
        // Other views are ignored. Setting the selection to the text length puts the cursor after
        // the last character.
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            edit.setSelection(edit.getText().length());
        }
    }

    public static void releaseFocus(View view) {
        if (view != null) view.clearFocus();
    }

    /**
     * Focus is cleared before the keyboard is hidden through the view's window token.
     */
    public static void clearFocus(View view) {
        if (view == null) return;
        view.clearFocus();
        hideKeyboard(view);
    }

    /** A person's name: words start with a capital letter. */
    public static void setNameInput(EditText edit) {
        if (edit == null) return;
        edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME
                | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
    }

    /**
     * Pixels divided by density, rounded. At density 2.0, 45 px gives 22.5, which rounds to 23 dp.
     */
    public static int pxToDp(int px, Context context) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    /**
     * Only stores the size; itemSize keeps the last value passed.
     */
    public static void applyItemSize(int size, Activity activity) {
        itemSize = size;
    }

    /** Sets the list's height to the sum of its rows, for a list that sits in a scroll view. */
    public static void fitListHeight(ListView list) {
        if (list == null) return;
        ListAdapter adapter = list.getAdapter();
        if (adapter == null) return;
        // Once laid out, rows may be as wide as the list. Before layout the width is 0, so rows
        // are measured at their natural width.
        int width = View.MeasureSpec.makeMeasureSpec(list.getWidth(),
                list.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a new row for each measurement.
            View row = adapter.getView(i, null, list);
            row.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += row.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = list.getLayoutParams();
        // A list with no layout params yet gets no height set.
        if (params == null) return;
        // n rows have n - 1 dividers. Three rows of 48 px with 2 px dividers give 144 + 4 = 148
        // px. An empty adapter gives 0, and max keeps the divider count from going to -1.
        params.height = height + list.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        list.setLayoutParams(params);
        list.requestLayout();
    }

    public static void refreshListView(ListView list) {
        // Redraws the visible rows without an adapter change notice.
        if (list != null) list.invalidateViews();
    }

    public static void startActivityWithExtra(Context context, Class<?> target, String name, String value) {
        if (context == null) return;
        Intent intent = new Intent(context, target);
        intent.putExtra(name, value);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The extra of the activity's intent, or null. */
    public static Object getExtra(Activity activity, String name) {
        // The activity must not be null. A missing intent or missing extras both give null.
        Intent intent = activity.getIntent();
        Bundle extras = intent == null ? null : intent.getExtras();
        return extras == null ? null : extras.get(name);
    }

    /** Finishes the activity with RESULT_OK and the given result data (may be null). */
    public static void finishWithResult(Activity activity, Intent data) {
        if (activity == null) return;
        // A null data intent still finishes with RESULT_OK.
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    /** Shows the message, or the "contact not found" message when it is null. */
    public static void showMessage(Context context, String message) {
        if (context == null) return;
        // A null message falls back to the contact-not-found string resource.
        Toast.makeText(context, message != null ? message
                : context.getString(R.string.dela_contact_not_found_str), Toast.LENGTH_SHORT).show();
    }
}
