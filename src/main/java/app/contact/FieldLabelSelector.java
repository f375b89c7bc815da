/*
 * Drives the label drop-down of one contact field on the add/edit screen. The constructor builds
 * the label texts and their ArrayAdapter only for simple field types; for other types labels,
 * labelTypes and labelAdapter stay null. When the user picks a type for which
 * ContactAttribute.isDefaultSubtype holds, onItemSelected opens a text dialog. That dialog's
 * CustomLabelConfirmListener and CancelLabelDialogListener write back into entry, labels and
 * selectedIndex. selectedIndex is therefore shared by the selector and both listeners.
 */
package app.contact;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import com.mirolix.delacontacts.DelaContactAddEditActivity;
import com.mirolix.launcher.R;

import app.data.ColumnValues;
import app.util2.Analytics;
import app.util2.ViewUtils;

public class FieldLabelSelector implements AdapterView.OnItemSelectedListener {
	public final ContactAttribute entry;
	public final Context context;
	public boolean labelChanged;
	public boolean numberChanged;
	public boolean fieldChanged;
	public boolean isDefault;
	public int[] labelTypes;
	public int selectedIndex;
	public String[] labels;
	public final DelaContactAddEditActivity activity;
	public boolean changed;
	public static final String TAG = FieldLabelSelector.class.getName();
	
	public ArrayAdapter<String> labelAdapter;
	
	/**
	 * A structured-name field with subtype 0 counts as primary whatever isDefault says; any other
	 * field reports isDefault, which the constructor sets to false.
	 */
	public boolean isPrimaryField() {
		boolean result = false;
		boolean isNamePrimary = false;
		if(entry != null) {
			ColumnValues.ContactFieldType type = entry.type;
			int sub = entry.subtype;
			if(type == ColumnValues.ContactFieldType.DELA_CONTACT_STRUCTURED_NAME && sub == 0)
				isNamePrimary = true;
		}
		result = isNamePrimary ? true : this.isDefault;
		return result;
	}
	public FieldLabelSelector(Context context, DelaContactAddEditActivity activity, ContactAttribute field) {
		this.entry = field;
		this.context = context;
		this.activity = activity;
		this.labelChanged = false;
		this.numberChanged = false;
		this.fieldChanged = false;
		this.isDefault = false;
		if (!ContactAttribute.isSimpleType(field)) {
            return;
        }
		
		this.labelTypes = ContactAttribute.getTypeIds(field);
		// selectedIndex stays 0 when the field's subtype is not among labelTypes, so the first
		// label is the one shown.
		for(int i = 0; i < labelTypes.length; i++) {
			if(field.subtype == labelTypes[i]) {
				selectedIndex = i;
				break;
			}
		}
		
		if(this.labelTypes != null && this.labelTypes.length > 0) {
			this.labels = new String[labelTypes.length];
			
			// Each text comes from getTypeLabel for labelTypes[i], also given the selected type
			// and the field's current label; an empty text falls back to the generic custom-label
			// string.
			for (int i = 0; i < labelTypes.length; i++) {
				int currentType = selectedIndex >= 0 && selectedIndex < labelTypes.length ? labelTypes[selectedIndex] : labelTypes[0];
				String typeName = ContactAttribute.getTypeLabel(this.context, field.type, currentType, field.label, labelTypes[i]);
				if(TextUtils.isEmpty(typeName))
					typeName = context.getResources().getString(R.string.dela_generic_phone_number_custom_string);
				this.labels[i] = typeName;
			}

			// A construction failure is logged as error code 62 and leaves labelAdapter null,
			// which CustomLabelConfirmListener checks before refreshing.
			try {
				labelAdapter = new ArrayAdapter<String>(this.context,
						R.layout.item_dela_contact_drop_down_text, this.labels);
				labelAdapter.setDropDownViewResource(R.layout.item_dela_contact_drop_down_view);
			} catch(Exception e) {
                Analytics.logIntEvent("mirolix_fatal_error", "error_code", 62);
			}
		}
	}

	/**
	 * A position past the label list resets selectedIndex to 0 and changes nothing else; picking
	 * the current position again marks no change and opens no dialog.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		if(labels == null)
			return;
		
		if(position >= labels.length) {
			selectedIndex = 0;
			return;
		}

		if(selectedIndex != position) {
			fieldChanged = true;
			if(activity != null )
				activity.contactChanged = true;
		}
		int oldIndex = selectedIndex;
		
		int currentType = position < labelTypes.length ? labelTypes[position]
				: -1;
		int oldType = oldIndex < labelTypes.length ? labelTypes[oldIndex] : -1;
		// Both dialog buttons get oldIndex, so a cancel or an empty entry can restore the earlier
		// selection.
		if (ContactAttribute.isDefaultSubtype(entry, currentType)
				&& oldIndex != position) {
			androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this.context,
					R.style.dela_launcher_page_dialog_theme);
			final EditText input = new EditText(this.context);
			input.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
			input.setTextColor(context.getResources().getColor(
					R.color.dela_search_box_text_color));
			input.setHintTextColor(context.getResources().getColor(
					R.color.dela_search_box_hint_color));
			String fullHint = "<medium><i>"
					+ this.context
							.getResources()
							.getString(
									R.string.dela_contact_enter_label_hint)
					+ "</i></medium>";
			input.setHint(Html.fromHtml(fullHint));

			String customLabelTitle = this.context.getResources().getString(R.string.dela_contact_custom_label_text_str);
			builder.setMessage(customLabelTitle);
			builder.setCancelable(true);
			String d = "";
			builder.setTitle(d);
			String positiveButton = this.context.getResources().getString(R.string.generic_create);
			builder.setPositiveButton(positiveButton, new CustomLabelConfirmListener(this, input, oldIndex));
			
			DialogInterface.OnClickListener listener = new CancelLabelDialogListener(this, input, oldIndex);
			builder.setNegativeButton(builder.getContext().getText(R.string.generic_cancel), listener);
			builder.setView(input);
			
			Dialog dialog = builder.create();
			
			WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            // The dialog is not modal to this method: the code below and the selectedIndex update
            // run before either button can be pressed.
            dialog.show();

			input.requestFocus();
			ViewUtils.showKeyboard(input);
		}
		
		// When moving from a custom-capable type to a plain one, entry.label takes the newly
		// chosen text and the old slot's text is rebuilt through getTypeLabel.
		if (ContactAttribute.isDefaultSubtype(entry, oldType) && 
				!ContactAttribute.isDefaultSubtype(entry, currentType)) {
			entry.label = labels[position];
			labels[oldIndex] = ContactAttribute.getTypeLabel(this.context, 
					entry.type, currentType, entry.label, labelTypes[oldIndex]);
		}
		
		selectedIndex = position;	
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}    	
}
