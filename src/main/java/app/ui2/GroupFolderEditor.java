/*
 * Drives an overlay form that creates or edits either a folder (kind 3) or a contact group (any
 * other kind), using a working copy of an AppEntry that bindEntity makes. The constructor finds
 * and labels the views and sizes the buttons. Text edits flow into the copy, and save validates
 * the name before persistEntity writes it. A pinned copy is treated as new and inserted into the
 * DelaGFInfo table; any other copy updates the row whose GFId equals its rank. The in-memory
 * ItemCache is then updated and both list pages are refreshed with their selections kept. Camera,
 * gallery and PIN results come back through the delegating methods at the end, and all state is
 * reached through the static HomeScreenManager.activity.
 */
package app.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.browser.AppEntry;
import app.browser.LauncherEntity;
import app.browser.DefaultGroupDao;
import app.browser.DialogFocusListener;
import app.browser.HomeScreenManager;
import app.browser.HomeUtils;
import app.browser.IconLoader;
import app.browser.ItemCache;
import app.browser.OkClickListener;
import app.contact.CameraImageCapture;
import app.contact.ImageUriResolver;
import app.data.ColumnValues;
import app.types.EntityTypes;
import app.ui.DisplayUtils;
import app.util2.AesKeyStore;
import app.util2.Analytics;
import app.util2.DateUtils;
import app.util2.PermissionUtils;
import app.util2.SqlUtils;
import app.util2.ViewUtils;

import com.mirolix.entrypoint.DelaMain;
import com.mirolix.launcher.R;
import com.mirolix.modules.DelaEditText;

import java.util.ArrayList;
import java.util.Locale;

public class GroupFolderEditor {
    /**
     * Working copy being edited. It is null until bindEntity receives a target, and bindEntity
     * sets it back to null when it receives none. Methods such as copyInputsToEntity,
     * onCameraImage and onGalleryImage dereference it without a null check.
     */
    public AppEntry entity;

    public TextView pinText;
    public TextView clearPinText;
    public ImageView pinImage;

    public final View rootView;
    /**
     * Selects the variant: 3 means folder (see isFolder), and every other value is handled as a
     * group.
     */
    public final int kind;
    /**
     * List whose selected position persistEntity records before saving and restores afterwards.
     */
    public final FolderEntityListener entityList;

    public View contentView;
    public RelativeLayout overlayLayout;
    public TextView titleText;
    public ImageView folderImage;
    public DelaEditText nameInput;
    public DelaEditText descInput;
    public TextWatcher textWatcher;
    public TextView nameLabel;
    public TextView descLabel;
    public Button saveButton;
    public Button cancelButton;
    public Button selectButton;
    public CameraImageCapture cameraPicker;
    public ImageUriResolver galleryPicker;

    public ContactsFragment contactsFragment;
    public AllAppsFragment allAppsFragment;

    public GroupFolderEditor(View rootView, int kind, FolderEntityListener entityList) {
        this.kind = kind;
        this.rootView = rootView;
        this.entityList = entityList;
        DelaMain activity = HomeScreenManager.activity;

        // contentView is the same view as rootView, so every lookup below searches the supplied
        // root.
        contentView = rootView;

        overlayLayout = contentView.findViewById(R.id.delamain_gf_create_edit_entity_root_layout);
        RelativeLayout titleLayout = contentView.findViewById(R.id.delamain_gf_create_edit_entity_title_cntr);
        titleText = contentView.findViewById(R.id.delamain_gf_create_edit_title_str);
        folderImage = contentView.findViewById(R.id.delamain_gf_create_edit_folder_image);
        nameInput = contentView.findViewById(R.id.delamain_gf_create_edit_name_value_text);
        descInput = contentView.findViewById(R.id.delamain_gf_create_edit_desc_value_text);
        nameLabel = contentView.findViewById(R.id.delamain_gf_create_edit_name_label_text);
        descLabel = contentView.findViewById(R.id.delamain_gf_create_edit_desc_label_text);
        saveButton = contentView.findViewById(R.id.delamain_gf_create_edit_save_button);
        selectButton = contentView.findViewById(R.id.delamain_gf_create_edit_select_gf_entities_button);
        cancelButton = contentView.findViewById(R.id.delamain_gf_create_edit_cancel_button);

        pinText = contentView.findViewById(R.id.delamain_gf_create_edit_set_pin_text);
        clearPinText = contentView.findViewById(R.id.delamain_gf_create_edit_clear_pin_text);
        pinImage = contentView.findViewById(R.id.delamain_gf_create_edit_set_pin_image);

        saveButton.setAllCaps(false);
        cancelButton.setAllCaps(false);
        selectButton.setAllCaps(false);

        nameInput.setCursorVisible(true);
        descInput.setCursorVisible(true);

        // The pages must be fetched before setOverlayVisible runs at the end of the constructor,
        // because that method does nothing while either fragment is missing.
        initPages();
        setPinTextStyle(false);

        // One watcher instance is shared by both fields, so it reacts the same way to edits in the
        // name and in the description.
        textWatcher = new GroupFolderTextWatcher(this);
        nameInput.addTextChangedListener(textWatcher);
        descInput.addTextChangedListener(textWatcher);

        // entity has not been bound yet at this point, so this always passes false. With an empty
        // name and no entity, updatePinState hides the image, the clear text and the pin text.
        updatePinState(entity != null && entity.hasIcon());

        if( isFolder() ) {
            String caption = activity.getResources().getString(R.string.delamain_gf_create_edit_folder_name_str);
            String desc = activity.getResources().getString(R.string.delamain_gf_create_edit_folder_desc_text_str);
            String descHint = activity.getResources().getString(R.string.delamain_gf_create_edit_folder_desc_text_hint_str);
            String nameHint = activity.getResources().getString(R.string.delamain_gf_create_edit_folder_text_hint_str);
            String title    = activity.getResources().getString(R.string.delamain_apps_new_folder_str);
            String buttonStr    = activity.getResources().getString(R.string.delamain_gf_create_edit_select_folder_apps_str);
            String setPinDesc = activity.getResources().getString(R.string.dela_launcher_set_folder_pin_action_text);

            titleText.setText(title);
            nameLabel.setText(caption);
            descLabel.setText(desc);
            descInput.setHint(Html.fromHtml("<medium><i>" + descHint + "</i></medium>"));
            nameInput.setHint(Html.fromHtml("<medium><i>" + nameHint + "</i></medium>"));
            selectButton.setText(buttonStr);
            pinText.setText(setPinDesc);
        } else {
            String caption = activity.getResources().getString(R.string.delamain_gf_create_edit_group_name_str);
            String desc = activity.getResources().getString(R.string.delamain_gf_create_edit_group_desc_text_str);
            String descHint = activity.getResources().getString(R.string.delamain_gf_create_edit_group_desc_text_hint_str);
            String nameHint = activity.getResources().getString(R.string.delamain_gf_create_edit_group_text_hint_str);
            String title    = activity.getResources().getString(R.string.delamain_contact_new_group_str);
            String buttonStr    = activity.getResources().getString(R.string.delamain_gf_create_edit_select_group_members_str);
            String setPinDesc   = activity.getResources().getString(R.string.dela_launcher_set_group_pin_action_text);

            titleText.setText(title);
            nameLabel.setText(caption);
            descLabel.setText(desc);
            descInput.setHint(Html.fromHtml("<medium><i>" + descHint + "</i></medium>"));
            nameInput.setHint(Html.fromHtml("<medium><i>" + nameHint + "</i></medium>"));
            selectButton.setText(buttonStr);
            pinText.setText(setPinDesc);
        }

        // The gallery resolver uses the same request code 8005 that showImageOptions passes to
        // startActivityForResult, so the gallery result can be matched to this resolver.
        cameraPicker = new CameraImageCapture(activity, 8004);
        galleryPicker = new ImageUriResolver(8005, activity);

        Activity activity2 = HomeScreenManager.activity;
        Resources resources = activity2.getResources();
        int edgeMarginDP = resources.getDimensionPixelOffset(R.dimen.dela_search_box_margin_horizontal);
        int buttonMarginDP = resources.getDimensionPixelSize(R.dimen.delamain_gf_create_edit_button_margin_horizontal);

        WindowManager winmgr = activity2.getWindowManager();
        Display display = winmgr.getDefaultDisplay();
        Point dims = DisplayUtils.getSize(display);

        // The usable width is the screen width minus both edge margins and four button margins.
        // For example, with a 1080 px screen, a 32 px edge and a 16 px button margin: 1080 - 64 -
        // 64 = 952, so 952 / 3.5 = 272 for save and cancel, and 408 for select.
        double width = dims.x - (2 * edgeMarginDP);
        width -= (4 * buttonMarginDP);

        // The divisor is 3.5 because the row holds two buttons of one width and one of 1.5 widths.
        // Together they fill the computed width exactly: 272 + 272 + 408 = 952.
        int buttonWidth = (int) (width / 3.5);

        ViewGroup.LayoutParams saveParams = saveButton.getLayoutParams();
        ViewGroup.LayoutParams cancelParams = cancelButton.getLayoutParams();
        ViewGroup.LayoutParams selectParams = selectButton.getLayoutParams();
        saveParams.width = buttonWidth;
        saveButton.setLayoutParams(saveParams);
        cancelParams.width = buttonWidth;
        cancelButton.setLayoutParams(cancelParams);
        selectParams.width = (int) (buttonWidth * 1.5);
        selectButton.setLayoutParams(selectParams);

        // With the name still empty, this disables both save and select. The next lines re-enable
        // cancel and select, so select starts out enabled while save stays disabled.
        updateButtons();

        cancelButton.setEnabled(true);
        selectButton.setEnabled(true);

        // The form starts hidden. Hiding it also restores the normal look of the underlying
        // contacts or all-apps page.
        setOverlayVisible(false);
    }

    /**
     * Validates the form and persists it, returning true only when the entity reached
     * persistEntity. An empty name or, for a new entry, a name already in the cache shows a dialog
     * and returns false with nothing written. The static form takes the editor explicitly so
     * listeners can call it.
     */
    public static boolean save(GroupFolderEditor editor)  {
        DelaMain activity = HomeScreenManager.activity;

        // The inputs are copied first so that the checks below see the typed name, not the name
        // the entity was bound with.
        editor.copyInputsToEntity();
        String name = editor.entity.title;
        boolean savedEntity = false;
        if( TextUtils.isEmpty(name) ) {
            Activity activity2 = HomeScreenManager.activity;
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity2, R.style.dela_launcher_page_dialog_theme);

            // The kind decides which "name is empty" message is shown.
            String message = "";
            if( editor.isFolder() )
                message = activity2.getResources().getString(R.string.delamain_gf_create_edit_folder_name_empty_str);
            else
                message = activity2.getResources().getString(R.string.delamain_gf_create_edit_group_name_empty_str);

            String title    = "";

            dialogBuilder.setTitle(title);
            dialogBuilder.setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(activity2.getResources().getString(R.string.generic_ok) ,
                            new NoOpDialogListener( editor ) );
            AlertDialog alert = dialogBuilder.create();
            Window window = alert.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Clearing FLAG_DIM_BEHIND keeps the form behind the dialog undimmed.
            layoutParams.flags &= (~WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setAttributes(layoutParams);

            alert.show();
            return false;
        }

        // Only a new (pinned) entry is checked for a duplicate here. The cache key is built from
        // the name and the entity type, in the same way persistEntity builds it.
        if( editor.entity.pinned ) {
            ItemCache model = null;
            if( editor.isFolder() )
                model = HomeScreenManager.getAllAppsModel();
            else
                model = HomeScreenManager.getContactsModel();

            if( model != null ) {
                String key = AppEntry.makeKey( name, editor.entity.type );

                if( model.cache.containsKey( key ) ) {
                    editor.showNameExistsDialog( name );
                    return false;
                }
            }
        }

        // The pending PIN is cleared and the search and pages are refreshed once validation has
        // passed, before the entity is persisted.
        activity.clearPendingPin();
        activity.refreshSearchAndPages();

        if( editor.entity != null ) {
            // Title and subtitle are taken straight from the fields again, because persistEntity
            // reads both when it writes the row.
            editor.entity.setTitle(editor.nameInput.getText().toString());
            editor.entity.setSubtitle(editor.descInput.getText().toString());
            editor.persistEntity(editor.entity);
            savedEntity = true;
        }

        return savedEntity;
    }

    /**
     * Fetches both page fragments from the activity. Either may be null, which is why
     * setOverlayVisible and refreshPages call this again when one is missing.
     */
    public final void initPages() {
        DelaMain activity = HomeScreenManager.activity;

        contactsFragment = activity.getContactsPage();
        allAppsFragment  = activity.getAllAppsPage();
    }

    public void showImageOptions() {
        Activity activity = HomeScreenManager.activity;
        String takeCameraPicture = activity.getString(R.string.dela_contact_take_camera_picture);
        String chooseExistingPicture = activity.getString(R.string.dela_contact_choose_picture_from_gallery);
        String deletePicture = activity.getString(R.string.dela_contact_delete_contact_image);
        String cancel = activity.getString(R.string.generic_cancel_italics);
        final CharSequence[] withDelete = { takeCameraPicture, chooseExistingPicture, deletePicture, cancel };
        final CharSequence[] withoutDelete = { takeCameraPicture, chooseExistingPicture, cancel };
        // The delete option is offered only when the entity already has an icon drawable. Both
        // arrays end with cancel, so the index clicked maps to the array that was shown.
        final CharSequence[] options = entity != null && entity.icon != null ? withDelete : withoutDelete;

        String title = "";

        if( isFolder() )
            title = activity.getResources().getString(R.string.delamain_gf_create_edit_set_folder_image_str);
        else
            title = activity.getResources().getString(R.string.delamain_gf_create_edit_set_group_image_str);

        androidx.appcompat.app.AlertDialog.Builder dialogBuilder =
                new androidx.appcompat.app.AlertDialog.Builder(activity, R.style.dela_launcher_page_dialog_theme);
        dialogBuilder.setTitle(title);
        dialogBuilder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // the option list is picked again from the current entity state
                CharSequence selectedItem = entity != null && entity.icon != null ? withDelete[which] : withoutDelete[which];
                String selectedString = selectedItem.toString();

                if(TextUtils.equals( selectedString, takeCameraPicture) ) {
                    // The pending flag tells the activity which page expects the image result.
                    setPendingPick(true);
                    DelaMain mainActivity = HomeScreenManager.activity;

                    // A value other than 0 (PERMISSION_GRANTED) requests CAMERA with code 8006.
                    // The camera is started at once only when the permission is already held;
                    // otherwise permissionCallback starts it after the grant.
                    if( ContextCompat.checkSelfPermission(mainActivity, "android.permission.CAMERA") != 0 )
                        ActivityCompat.requestPermissions(mainActivity, new String[]{ "android.permission.CAMERA" }, 8006);
                    else
                        cameraPicker.launchCamera();
                }
                else if(TextUtils.equals( selectedString, chooseExistingPicture) ) {
                    setPendingPick(true);
                    Intent intent = new Intent("android.intent.action.PICK",
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // The pick is started through the resolver's activity with code 8005, and the
                    // result arrives back through handleEditResult and onGalleryImage.
                    galleryPicker.activity.startActivityForResult(intent, 8005);
                }
                else if(TextUtils.equals( selectedString, deletePicture) ) {
                    // Setting checked marks the image as changed. In the update path of
                    // persistEntity, checked decides whether updateGroupImage runs, so the removal
                    // is written when the form is saved.
                    entity.icon = null;
                    entity.checked = true;

                    updateButtons();

                    String name = nameInput.getText().toString();
                    // Shows the shared default folder or group icon in place of the removed image.
                    setDefaultImage();
                } else if(TextUtils.equals( selectedString, cancel) ) {
                    // Choosing cancel clears both pending flags, so no page waits for a result.
                    setPendingPick(false);
                    dialog.dismiss();
                }

            }
        });
        dialogBuilder.show();
    }

    /**
     * Handles a PIN result for the rows passed in, reading the target only from the first row.
     * Request 1 clears the stored PIN data and persists the target. Request 2 clears the data and
     * then starts creating a new PIN. Any other request ID changes nothing, and a null activity or
     * an empty list returns at once.
     */
    public void onItemsSelected(int requestID, ArrayList<LauncherEntity> selectedRows ) {
        DelaMain activity = HomeScreenManager.activity;

        if( activity == null || selectedRows == null || selectedRows.size() <= 0 )
            return;

        HomeScreenManager homePage = HomeScreenManager.getInstance();
        LauncherEntity row0 = selectedRows.get(0);
        LabelledEntry details = row0.labelledEntry;

        if( details != null && details.target != null ) {
            AppEntry targetEntity = details.target;

            if( requestID == 1 ) {
                // iconBytes is nulled before it is copied into the editing copy, so that copy also
                // ends up with no PIN data and its indicator is hidden.
                targetEntity.iconBytes = null;
                targetEntity.checked = true;

                if( this.entity != null && this.entity.isSameApp( targetEntity ) ) {
                    updatePinState( false );
                    this.entity.checked = true;
                    this.entity.iconBytes = targetEntity.iconBytes;
                }

                // The target is persisted whether or not it is the entry open in the form.
                this.persistEntity( targetEntity );
            }
            else if( requestID == 2 ) {

                targetEntity.iconBytes = null;
                if( this.entity != null && this.entity.isSameApp( targetEntity ) ) {
                    this.entity.checked = true;
                }

                if( homePage != null ) {
                    FolderEntityListener appList = HomeUtils.getEntityLayoutType( row0 );
                    selectedRows.add( row0 );

                    // The result code depends on the kind (18 for a folder, 19 for a group). The
                    // selection and the list are parked on the activity so the PIN-create result
                    // can find them, and pendingEntities is cleared.
                    int resultCreateID = isFolder() ? 18 : 19;
                    activity.selectedEntities = selectedRows;
                    activity.pendingFolderList = appList;
                    activity.pendingEntities = null;

                    HomeUtils.startPinCreate( activity, resultCreateID, 8021);
                }
            }
        }
    }

    /**
     * Stores the PIN string, encrypted through AesKeyStore, as iconBytes on every restored row
     * that has a target, and persists each one. The string's bytes use the platform default
     * charset. If encryption throws, the method returns with nothing changed. Every row receives
     * the same byte array.
     */
    public void applyImageData( ArrayList<LauncherEntity> restoredEntities, String encodedData ) {
        DelaMain activity = HomeScreenManager.activity;
        byte[] byteData = null;

        // A null or empty list returns before anything is encrypted.
        if( restoredEntities == null || restoredEntities.size() <= 0 )
            return;

        try {
            byteData = AesKeyStore.encrypt( activity, encodedData.getBytes() );
        } catch( Exception ex ) {
            return;
        }

        for( int i=0; i<restoredEntities.size(); i++ ) {
            LauncherEntity row = restoredEntities.get(i);

            LabelledEntry details = row.labelledEntry;

            if( details != null && details.target != null ) {
                AppEntry targetEntry = details.target;
                targetEntry.iconBytes = byteData;

                // When a row is the entry open in the form, the form shows the PIN-set state and
                // its copy takes the same bytes, so a later save does not drop them.
                if( this.entity != null && this.entity.isSameApp( targetEntry ) ) {
                    updatePinState( true );
                    this.entity.checked = true;
                    this.entity.iconBytes = targetEntry.iconBytes;

                    overlayLayout.invalidate();
                }

                this.persistEntity( targetEntry );
            }
        }
    }

    /**
     * Writes targetEntity to the DelaGFInfo table and to the kind's ItemCache, then refreshes the
     * pages so the previously selected entries stay selected. A pinned target is inserted as a new
     * row, and its rank becomes the new row's GFId. Otherwise the row with GFId equal to rank is
     * updated. Nothing happens when the target or the model is null, and a duplicate name or a
     * failed insert returns before the cache or the pages change.
     */
    public void persistEntity( AppEntry targetEntity ) {
        DelaMain activity = HomeScreenManager.activity;
        // The selections are captured before anything changes, because the rebuild can shift
        // positions. Entries rather than indices are kept so their new positions can be looked up
        // afterwards.
        int previousIndex = entityList.selectedIndex;

        LabelledEntry priorDetails = entityList.getCurrentEntity();
        AppEntry priorEntity = priorDetails != null? priorDetails.target: null;

        // A folder uses the all-apps page list here and a group uses the contacts page list. The
        // lookups below work on whichever list is chosen.
        FolderEntityListener otherList = isFolder() ? HomeScreenManager.allAppsPage: HomeScreenManager.contactsPage;
        int otherPreviousIndex = 0;
        int otherSearchIndex = 0;
        AppEntry otherEntity = null;
        if( otherList != null ) {
            otherPreviousIndex = otherList.selectedIndex;
            otherSearchIndex = otherPreviousIndex;
            ArrayList<LauncherEntity> otherList2 = otherList.items;
            // The bounds check leaves otherEntity null when the saved index is past the end of the
            // list. In that case only the index itself is used when refreshing.
            if( otherList2 != null && otherPreviousIndex < otherList2.size() ) {
                LabelledEntry otherDetails = otherList2.get(otherPreviousIndex).labelledEntry;

                if( otherDetails != null )
                    otherEntity = otherDetails.target;
            }
        }

        if( targetEntity != null ) {
            String name = targetEntity.title;
            ItemCache model = null;

            if( isFolder() )
                model = HomeScreenManager.getAllAppsModel();
            else
                model = HomeScreenManager.getContactsModel();

            if( model != null ) {
                String key = null;

                key = AppEntry.makeKey(name, targetEntity.type);

                if( model != null ) {
                    boolean nameExists = model.cache.containsKey( key );

                    // A new entry whose name is already cached is rejected here as well, so
                    // callers other than save get the same duplicate check.
                    if( targetEntity.pinned )  {
                        if( nameExists ) {
                            showNameExistsDialog( name );
                            return;
                        }

                        long currentTime = DateUtils.getCurrentTime();
                        int groupID = DefaultGroupDao.defaultId;
                        // The title and subtitle are quoted with SqlUtils.quote because they are
                        // placed directly into the SQL text. The numbers use Locale.US so that %d
                        // always produces ASCII digits.
                        String groupName = SqlUtils.quote( targetEntity.title );
                        String groupDesc = SqlUtils.quote( targetEntity.subtitle );

                        int entityType = 0;
                        int viewerRole = 0;

                        String tableName = "DelaGFInfo";

                        entityType = EntityTypes.typeOf( targetEntity.type );
                        viewerRole = EntityTypes.visLevelOf( targetEntity.kind );
                        String saveType = Integer.toString( entityType );

                        Analytics.logEvent("gf_created", "gf_type", saveType );

                        String createSql = String.format( Locale.US,
                                "INSERT INTO %s (%s, %s, %s, %s, %s)  VALUES ( %s, %s, %d, %d, %d ) ",
                                tableName,
                                "GFName",
                                "GFDesc",
                                "GFCreated",
                                "GFType",
                                "GFVisLevel",
                                groupName, groupDesc, currentTime, entityType, viewerRole );

                        SQLiteDatabase db = DefaultGroupDao.getDatabase(activity);

                        if( db != null ) {
                            try {
                                // A failed insert stops the save, so rank is never taken from
                                // another row by the MAX query below.
                                db.execSQL(createSql);
                            }
                            catch( Exception ex) {
                                return;
                            }

                            // The largest GFId is taken as the id of the row just inserted. It is
                            // stored in rank, which the update path later uses in its WHERE
                            // clause.
                            String sql = String.format( Locale.US, "SELECT MAX( %s ) FROM %s ",
                                    "GFId",
                                    "DelaGFInfo");

                            SQLiteStatement stmt = db.compileStatement( sql );

                            // If getDatabase returns null, the insert and this query are skipped
                            // and rank keeps its old value.
                            groupID = ( int ) stmt.simpleQueryForLong();
                            targetEntity.rank = groupID;
                        }

                        DefaultGroupDao.notifyChanged();

                        // Here the image is written only when an icon drawable exists, and the PIN
                        // only when hasIcon() is true.
                        final boolean hasImage = targetEntity.icon != null;

                        if( hasImage )
                            DefaultGroupDao.updateGroupImage( activity, targetEntity );
                        if( targetEntity.hasIcon() )
                            DefaultGroupDao.updateGroupPassword( activity, targetEntity );
                    } else {
                        // The cache key is built from the previous name (tag). It is removed so a
                        // renamed entry is not left under its old key. The duplicate checks build
                        // their keys from the type in the same way.
                        String oldName = AppEntry.makeKey(targetEntity.tag, targetEntity.type);
                        nameExists = model.cache.containsKey( oldName );

                        if( nameExists ) {
                            model.cache.remove( oldName );
                        }

                        // The row is chosen by rank, which holds the GFId assigned when the entry
                        // was inserted or loaded.
                        int recordID = DefaultGroupDao.defaultId;
                        String whereClause = String.format(Locale.US, " %s = %d ",
                                "GFId", targetEntity.rank );
                        ContentValues values = new ContentValues();
                        SQLiteDatabase db = DefaultGroupDao.getDatabase(activity);

                        if (db != null) {
                            values.put("GFName", targetEntity.title);
                            values.put("GFDesc", targetEntity.subtitle);
                            // id holds the GFCreated value the entry was loaded with
                            // (DefaultGroupDao.loadGroups), so the creation time is written back.
                            values.put("GFCreated", targetEntity.id);
                            int entityType = EntityTypes.typeOf( targetEntity.type );
                            int viewerRole = EntityTypes.visLevelOf( targetEntity.kind );
                            values.put("GFType", entityType);
                            values.put("GFVisLevel", viewerRole);

                            try {
                                db.update("DelaGFInfo",
                                        values, whereClause, null);
                            } catch( Exception ex ) {
                                // a failed update is ignored
                            }
                        }
                        // Change listeners are notified and the image and PIN are written even
                        // when db.update threw. The PIN update runs on every edit, including one
                        // where the PIN was just cleared.
                        DefaultGroupDao.notifyChanged();
                        boolean hasImage = targetEntity.checked;

                        if( hasImage )
                            DefaultGroupDao.updateGroupImage(activity, targetEntity);
                        DefaultGroupDao.updateGroupPassword( activity, targetEntity );
                    }

                    // tag becomes the saved name, so the next rename removes this key from the
                    // cache. pinned is cleared so the next save takes the update path, and checked
                    // is reset so an unchanged image is not written again.
                    targetEntity.tag = targetEntity.title;
                    targetEntity.pinned = false;
                    targetEntity.checked = false;

                    key = AppEntry.makeKey(targetEntity.title, targetEntity.type);
                    boolean keyExists = model.cache.containsKey( key );

                    // A new key stores the target itself. When the key is already present, the
                    // cached object stays in place and only its PIN data and subtitle are
                    // refreshed.
                    if( !keyExists )
                        model.cache.put( key, targetEntity );
                    else {
                        AppEntry existingEntity = model.cache.get( key );

                        existingEntity.iconBytes = targetEntity.iconBytes;
                        existingEntity.setSubtitle(targetEntity.subtitle);
                    }
                }

                // The first refresh reuses the old indices. The captured entries are then looked
                // up again, and a further refresh runs only if a position moved. For example, if
                // the selected entry was at 4 and a new row sorted before it, it is now at 5, so
                // the pages are refreshed with 5. Only the last refresh passes refreshOthers as
                // true.
                refreshPages( false, previousIndex, otherSearchIndex, false );

                int otherSelectedIndex = otherSearchIndex;
                int priorSelectedIndex = previousIndex;

                if( otherEntity != null )
                    otherSelectedIndex = otherList.indexOfKey( otherEntity );

                if( priorEntity != null ) {
                    priorSelectedIndex = entityList.indexOfKey( priorEntity );

                    if( priorSelectedIndex != previousIndex )
                        refreshPages( false, priorSelectedIndex, otherSelectedIndex, false );
                }

                if( otherSelectedIndex != otherPreviousIndex )
                    refreshPages( false, priorSelectedIndex, otherSelectedIndex, true );
            }
        }
    }

    /**
     * Applies a picked gallery image to the form, but only while storage permission is held.
     * Otherwise it shows an explanation dialog, records it as the activity's active dialog, clears
     * any active popup, and leaves the image unchanged. The path is resolved before the permission
     * check either way.
     */
    public void onGalleryImage(Intent data) {
        DelaMain activity = HomeScreenManager.activity;

        String path = galleryPicker.getPathFromUri( data );

        if( !PermissionUtils.hasStoragePermission(activity) )  {
            String title = activity.getResources().getString(R.string.dela_app_name);
            String messageStr = activity.getResources().getString(R.string.dela_sd_permission);
            androidx.appcompat.app.AlertDialog.Builder dialogBuilder =
                    new androidx.appcompat.app.AlertDialog.Builder(activity, R.style.raldevan_dialog_style);

            if( !TextUtils.isEmpty(title) )
                dialogBuilder.setTitle(title);
            else
                dialogBuilder.setTitle("");

            dialogBuilder.setMessage(messageStr);
            dialogBuilder.setCancelable(false);
            dialogBuilder.setPositiveButton(
                    activity.getResources().getString(R.string.generic_ok),
                    new OkClickListener(true, activity)
            );

            androidx.appcompat.app.AlertDialog alert = dialogBuilder.create();
            Window window = alert.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.flags &= (~WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setAttributes(layoutParams);

            alert.setOnShowListener(new DialogFocusListener(alert));

            alert.show();
            activity.activeDialog = alert;
            activity.activePopup = null;
        } else {
            // The image is shown with the launcher's icon shape, marked as changed through
            // checked, and loaded into the entity from the file path. updateButtons then refreshes
            // the pin state and the button states.
            Drawable fileDrawable = IconLoader.getFileDrawable(path, activity);
            HomeUtils.setShapedIcon(activity, folderImage, fileDrawable);
            entity.checked = true;
            DefaultGroupDao.loadGroupImage(activity, entity, path, null);

            updateButtons();
        }
    }

    /**
     * Applies the captured camera image in the same way as a gallery pick, but without a storage
     * permission check and without updating the buttons.
     */
    public void onCameraImage(Intent data) {
        DelaMain activity = HomeScreenManager.activity;
        String path = cameraPicker.getBitmapPath(data);
        Drawable fileDrawable = IconLoader.getFileDrawable(path, activity);
        HomeUtils.setShapedIcon(activity, folderImage, fileDrawable);
        entity.checked = true;
        DefaultGroupDao.loadGroupImage(activity, entity, path, null);
    }

    public final void setDefaultImage() {
        // Uses the shared default icons held by HomeScreenManager, chosen by kind.
        Drawable drawable = isFolder() ? HomeScreenManager.appsFolderIcon: HomeScreenManager.contactsFolderIcon;

        folderImage.setImageDrawable(drawable);
    }

    /**
     * At most one flag can be set: the all-apps flag for a folder or the contacts flag for a
     * group. Passing false clears both.
     */
    public void setPendingPick(boolean pending) {
        DelaMain activity = HomeScreenManager.activity;
        boolean allAppsPendingPick = isFolder() ? pending: false;
        boolean contactPendingPick = isFolder() ? false: pending;

        activity.allAppsPending = allAppsPendingPick;
        activity.contactsPending = contactPendingPick;
    }

    public boolean isFolder() {
        return kind == 3;
    }

    /**
     * Binds the form to a copy of target, or clears it when target is null. The copy means edits
     * reach the real entry only through persistEntity. tag keeps the name as it was loaded, so
     * persistEntity can remove the old cache key after a rename. All click listeners are attached
     * again on every call, replacing the earlier ones. The focus and editor-action listeners are
     * attached only when a target is given.
     */
    public void bindEntity( AppEntry target ) {
        DelaMain activity = HomeScreenManager.activity;
        GroupFolderEditorActionListener listener = null;

        if( target != null ) {
            entity = new AppEntry(target);

            // pinned is set explicitly on the copy, so a new entry is still treated as new when it
            // is persisted.
            if( target.pinned )
                entity.pinned = true;

            entity.tag = entity.title;
            String targetName = target.title;
            String desc = target.subtitle;
            Drawable appIcon = target.icon;

            if( appIcon != null )
                HomeUtils.setShapedIcon(activity, folderImage, appIcon);
            else
                setDefaultImage();

            String titleStr = null;

            // A pinned entry gets the "new folder" or "new group" title, and any other entry gets
            // the "edit" title.
            if( entity.pinned ) {
                if( isFolder() )
                    titleStr = activity.getResources().getString(R.string.delamain_apps_new_folder_str);
                else
                    titleStr = activity.getResources().getString(R.string.delamain_contact_new_group_str);
            } else {
                if( isFolder() )
                    titleStr = activity.getResources().getString(R.string.delamain_apps_edit_folder_str);
                else
                    titleStr = activity.getResources().getString(R.string.delamain_contact_edit_group_str);
            }

            nameInput.setText( targetName );
            descInput.setText( desc );
            titleText.setText(titleStr);

            activity.setSearchBarVisible(false);

            updatePinState(entity.hasIcon());
        } else {
            entity = null;
            nameInput.setText( null );
            descInput.setText( null );
            setDefaultImage();

            updatePinState(false);

            // With no target, select is disabled here, and the updateButtons call below keeps it
            // disabled while the name is empty.
            selectButton.setEnabled(false);
        }

        updateButtons();

        cancelButton.setOnClickListener( new MainClickListener(this));
        saveButton.setOnClickListener( new SaveClickListener(this));
        folderImage.setOnClickListener( new RowClickListener(this));
        selectButton.setOnClickListener( new SelectMembersClickListener(this));
        pinText.setOnClickListener( new ItemPickClickListener(this));
        clearPinText.setOnClickListener( new WidgetAddClickListener(this));

        nameInput.setOnFocusChangeListener( target != null?  new FieldFocusListener(this, target): null );
        descInput.setOnFocusChangeListener( target != null?  new DescFieldFocusListener(this, target): null );
        listener = target != null?  new GroupFolderEditorActionListener(this): null;
        nameInput.setOnEditorActionListener( listener );
        descInput.setOnEditorActionListener( listener );
    }

    /**
     * pinned true shows the PIN image, both texts, the "PIN set" text and the plain style. pinned
     * false hides the image, makes the clear text invisible, shows the kind's "set PIN" prompt,
     * and applies the underlined style.
     */
    public final void updatePinState(boolean pinned) {
        String pinDescStr = null;
        final Activity activity = HomeScreenManager.activity;

        if( pinned ) {
            pinImage.setVisibility(View.VISIBLE);
            pinImage.setImageResource( R.drawable.ic_downloaded );
            pinText.setVisibility(View.VISIBLE);
            clearPinText.setVisibility(View.VISIBLE);
            pinDescStr = activity.getResources().getString(R.string.dela_launcher_pin_set_str);
            setPinTextStyle( true );
        } else {
            pinImage.setVisibility(View.GONE);
            clearPinText.setVisibility(View.INVISIBLE);

            // The prompt is hidden only when the name is empty and the entry is missing or new.
            // For example, a new folder with no name yet shows no prompt, while an existing folder
            // whose name was erased still shows it.
            if( nameInput != null && TextUtils.isEmpty( nameInput.getText() ) ) {
                if( entity == null || entity.pinned )
                    pinText.setVisibility(View.INVISIBLE);
                else
                    pinText.setVisibility(View.VISIBLE);
            } else
               pinText.setVisibility(View.VISIBLE);

            setPinTextStyle( false );

            if( isFolder() )
                pinDescStr = activity.getResources().getString(R.string.dela_launcher_set_folder_pin_action_text);
            else
                pinDescStr = activity.getResources().getString(R.string.dela_launcher_set_group_pin_action_text);
        }

        pinText.setText(pinDescStr );
    }

    /**
     * Shows or hides the overlay and adjusts the page behind it to match. If either page fragment
     * cannot be obtained, the method returns without changing anything.
     */
    public void setOverlayVisible(boolean visible) {
        DelaMain activity = HomeScreenManager.activity;

        if( contactsFragment == null || allAppsFragment == null )
            this.initPages();

        if( contactsFragment == null || allAppsFragment == null )
            return;

        if( !visible ) {
            overlayLayout.setVisibility( View.INVISIBLE );
            overlayLayout.setOnTouchListener( null );

            // Hiding restores the contacts tab bar, the permission button and the content alpha
            // for a group, or removes the grid dimming for a folder.
            if( isFolder() == false ) {
                contactsFragment.updatePermissionButton();
                contactsFragment.setTabBarVisible( true );
                contactsFragment.setContentAlpha( false, false );
            } else
                allAppsFragment.setGridDimmed( false, false );

        } else {
            overlayLayout.setVisibility( View.VISIBLE );

            if( isFolder() == false ) {
                contactsFragment.setTabBarVisible( false );
                contactsFragment.setContentAlpha( true, false );
            } else
                allAppsFragment.setGridDimmed( true, false );

            if( activity != null ) {
                // Only the all-apps and contacts pages have a button to hide. On any other page,
                // only the top-bar folder name is hidden.
                ColumnValues.PageType currentPage = activity.pages.getCurrentItem();
                activity.topbarFolderNameContainer.setVisibility( View.INVISIBLE );

                switch( currentPage ) {
                    case AllApps: {
                        AllAppsFragment allAppsPage = activity.getAllAppsPage();

                        if( allAppsPage != null && allAppsPage.notificationAccessButton != null )
                            allAppsPage.notificationAccessButton.setVisibility(View.INVISIBLE);

                        break;
                    }
                    case Contacts: {
                        ContactsFragment contactsPage = activity.getContactsPage();

                        if( contactsPage != null && contactsPage.requestContactPermButton != null )
                            contactsPage.requestContactPermButton.setVisibility( View.GONE );

                        break;
                    }
                }
            }

            // The pin state is refreshed on each show because the entity may have been rebound
            // since the last time.
            updatePinState( entity != null && entity.hasIcon() );

            overlayLayout.bringToFront();

            // The listener returns true, so touches on the overlay never reach the views beneath
            // it. Each touch hides the keyboard, copies the typed name into the entity and
            // refreshes the buttons.
            overlayLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ViewUtils.hideKeyboard(descInput);

                    if( entity != null )
                        entity.setTitle( nameInput.getText().toString() );

                    updateButtons();
                    return true;
                }
            } );
        }
    }

    public void showNameExistsDialog( String name ) {
        Activity activity = HomeScreenManager.activity;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, R.style.dela_launcher_page_dialog_theme);

        String message = "";

        // The duplicate name is inserted into the kind's message. The button only closes the
        // dialog, leaving the form open for another name.
        if( isFolder() )
            message = activity.getResources().getString(R.string.delamain_gf_create_edit_folder_name_exists_str, name);
        else
            message = activity.getResources().getString(R.string.delamain_gf_create_edit_group_name_exists_str, name);

        String title    = "";

        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(activity.getResources().getString(R.string.generic_ok) ,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                            }
                        });
        AlertDialog alert = dialogBuilder.create();
        Window window = alert.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.flags &= (~WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(layoutParams);

        alert.show();
    }

    /**
     * hasImage true gives plain italic without an underline, and false gives an underlined bold
     * italic, so the text reads as an action when no PIN is set. clearPinText is always underlined
     * bold italic. Its flags start from the pinText flags just computed.
     */
    public final void setPinTextStyle( boolean hasImage ) {
        Activity activity = HomeScreenManager.activity;

        int paintFlags = pinText.getPaintFlags();
        pinText.setTypeface(null, hasImage ? Typeface.ITALIC: Typeface.BOLD_ITALIC );
        paintFlags = hasImage ? (paintFlags & (~Paint.UNDERLINE_TEXT_FLAG)) : (paintFlags | Paint.UNDERLINE_TEXT_FLAG);
        pinText.setTextColor( activity.getResources().getColor(R.color.dela_browser_header_button_color ) );
        pinText.setPaintFlags(paintFlags);

        clearPinText.setTypeface( null, Typeface.BOLD_ITALIC );
        clearPinText.setPaintFlags(paintFlags | Paint.UNDERLINE_TEXT_FLAG );
        clearPinText.setTextColor( activity.getResources().getColor(R.color.dela_browser_header_button_color ) );
    }

    /**
     * The pin state is refreshed first, and then save and select are enabled only while the name
     * field is non-empty. An empty name therefore always disables both.
     */
    public final void updateButtons() {
        boolean hasImage = entity != null && entity.hasIcon();

        updatePinState(hasImage);

        if( !TextUtils.isEmpty( nameInput.getText() ) ) {
            saveButton.setEnabled(true);
            selectButton.setEnabled(true);
        } else {
            saveButton.setEnabled(false);
            selectButton.setEnabled(false);
        }
    }

    /**
     * Requires a bound entity, because it does not check for null.
     */
    public final void copyInputsToEntity() {
        entity.setTitle(nameInput.getText().toString());
        entity.setSubtitle(descInput.getText().toString());
    }

    /**
     * Rebuilds the kind's folder list and then refreshes the home page. A folder rebuilds at
     * previousIndex, while a group always rebuilds at 0 and ignores previousIndex. persist
     * additionally refreshes the fragment, but every call in this class passes false.
     */
    public final void refreshPages(boolean persist, int previousIndex, int otherPreviousIndex, boolean refreshOthers) {
        HomeScreenManager homePage = HomeScreenManager.getInstance();

        if( contactsFragment == null || allAppsFragment == null )
            this.initPages();

        if( isFolder() ) {
            if( homePage != null ) {
                homePage.buildAllAppsFolder(false, previousIndex);
                homePage.refreshPage(true, otherPreviousIndex, refreshOthers );

                if( persist &&  allAppsFragment != null )
                    allAppsFragment.refreshAppsPage();
            }
        } else {
            if( homePage != null ) {
                homePage.buildContactsFolder(false, 0);
                homePage.refreshPage(false, otherPreviousIndex, refreshOthers);

                if( persist && contactsFragment !=  null )
                    contactsFragment.refreshIfTabChanged();
            }
        }
    }

    // The names DelaMain calls these by (results 8004 camera, 8005 gallery, 8030/8031 storage
    // permission, PIN create/validate).
    public void handlePickResult(Intent data) { onCameraImage(data); }

    /**
     * Gallery result, request 8005.
     */
    public void handleEditResult(Intent data) { onGalleryImage(data); }

    /**
     * Called after a permission grant and reopens the image choices, so the user picks again.
     */
    public void onPermissionGranted() { showImageOptions(); }

    /**
     * The pin string is encrypted and stored on the given entities.
     */
    public void setPin(ArrayList<LauncherEntity> entities, String pin) { applyImageData(entities, pin); }

    /**
     * The PIN result is dispatched by its request ID, 1 or 2.
     */
    public void clearPin(int requestID, ArrayList<LauncherEntity> entities) { onItemsSelected(requestID, entities); }

    /**
     * Single-method callback that the activity invokes when a requested permission is granted.
     */
    public interface PermissionCallback { void onGranted(); }

    /** Run when the CAMERA permission (request 8006) is granted: the camera is started again. */
    public final PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onGranted() { cameraPicker.launchCamera(); }
    };
}
