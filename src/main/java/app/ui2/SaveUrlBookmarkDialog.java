/*
 * Drives the browser's in-page panel for saving the current URL as a bookmark in a chosen folder.
 * The constructor finds the panel views, binds a folder adapter and attaches close, confirm and
 * create-folder listeners. setSaveDialogVisible shows the panel with the selection cleared and
 * touches blocked, or hides it and detaches the adapter. saveCurrentUrl reads the first checked
 * folder and adds the URL there.
 */
package app.ui2;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.browser.HomeUtils;
import app.ui.ExpandableEntityAdapter;
import app.ui.ShortcutRecord;
import com.mirolix.entrypoint.DelaBrowser;
import com.mirolix.launcher.R;

public class SaveUrlBookmarkDialog {

    /**
     * Folder id used when no folder row is checked.
     */
    public static final int ROOT_FOLDER_ID = 0;

    public final DelaBrowser browser;
    public RelativeLayout rootContainer;
    public ListView folderList;
    public RelativeLayout createFolderContainer;

    public Button okButton, cancelButton;

    /**
     * Created on the first bind and kept afterwards; later binds only refresh its data.
     */
    public ExpandableEntityAdapter folderAdapter;

    public SaveUrlBookmarkDialog(DelaBrowser browser) {
        this.browser = browser;

        rootContainer = browser.findViewById(R.id.dela_browser_save_cur_url_root_cntr);
        folderList = browser.findViewById(R.id.dela_browser_save_cur_url_folder_list);
        createFolderContainer = browser.findViewById(R.id.dela_browser_save_cur_url_create_folder_container);
        okButton = browser.findViewById(R.id.dela_browser_save_cur_url_ok_button);
        cancelButton = browser.findViewById(R.id.dela_browser_save_cur_url_cancel_button);
        okButton.setAllCaps(false);
        cancelButton.setAllCaps(false);

        bindFolderAdapter(true);

        cancelButton.setOnClickListener(new DialogCloseClickListener(this));
        okButton.setOnClickListener(new DialogConfirmClickListener(this));
        createFolderContainer.setOnClickListener(new FolderCreateClickListener(this));
    }

    public void setSaveDialogVisible(boolean visible) {
        if(visible) {
            if(folderAdapter != null) {
                folderAdapter.clearSelection();
            }
            rootContainer.setVisibility(View.VISIBLE);
            rootContainer.bringToFront();
            cancelButton.setEnabled(true);
            okButton.setEnabled(false);
            cancelButton.requestFocus();

            // Binding clears the selection again and resets the buttons: OK disabled, cancel
            // enabled.
            bindFolderAdapter(true);

            //consume click events on the page
            rootContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        } else {
            // Hiding clears the checked flags, removes the touch blocker and detaches the adapter
            // from the list.
            clearSelection();
            rootContainer.setVisibility(View.INVISIBLE);
            rootContainer.setOnTouchListener(null);

            bindFolderAdapter(false);
        }
    }

    /**
     * Unchecks every record in the adapter without notifying the list; each item is cast to
     * ShortcutRecord.
     */
    public final void clearSelection() {
        if(folderAdapter != null) {
            int listCount = folderAdapter.getCount();
            if (listCount > 0) {
                for (int i = 0; i < listCount; i++) {
                    ShortcutRecord shortcutRecord = (ShortcutRecord) folderAdapter.getItem(i);
                    if(shortcutRecord.checked) {
                        shortcutRecord.checked = false;
                    }
                }
            }
        }
    }

    /**
     * With attach, it reuses or creates the adapter, refreshes it, sets it on the list, clears its
     * selection and resets OK to disabled and cancel to enabled. Without attach, it only removes
     * the adapter from the list and keeps the instance for reuse.
     */
    public final void bindFolderAdapter(boolean attach) {
        if(attach) {
            if(folderAdapter != null) {
                folderAdapter.onDataChanged();
            } else {
                folderAdapter = new ExpandableEntityAdapter(this.browser,
                        false, false, false,
                        false, true, false,
                        false, null);
                folderAdapter.setDisplayOptions(false,
                        true, false, true,
                        false, true, false, true);
            }
            folderAdapter.setBrowser(true, this.browser);
            folderList.setAdapter(folderAdapter);
            folderAdapter.clearSelection();
            folderAdapter.notifyDataSetChanged();
            okButton.setEnabled(false);
            cancelButton.setEnabled(true);
        } else {
            folderList.setAdapter(null);
        }
    }

    /**
     * Needs a bound folderAdapter. The first checked record's id wins, and with none checked the
     * URL goes to ROOT_FOLDER_ID. An empty current URL saves nothing and shows no toast.
     */
    public static void saveCurrentUrl(SaveUrlBookmarkDialog saveUrlBookmarkDialog) {
        int selectedFolderId = ROOT_FOLDER_ID;
        int count = saveUrlBookmarkDialog.folderAdapter.getCount();
        BrowserHomePage homePage = saveUrlBookmarkDialog.browser.homeState;
        for(int i=0; i<count; i++) {
            ShortcutRecord shortcutRecord = (ShortcutRecord) saveUrlBookmarkDialog.folderAdapter.getItem(i);
            if(shortcutRecord.checked) {
                selectedFolderId = shortcutRecord.id;
                break;
            }
        }
        String url = saveUrlBookmarkDialog.browser.currentUrl();
        if(!TextUtils.isEmpty(url)) {
            String domainUrl = null;
            if(HomeUtils.isDomainLike(url)) {
                if(!TextUtils.isEmpty(url)) {
                    HomeUtils.hasEnoughUrlSeparators(url);
                }
                // Only a domain-like URL is also passed as the domain; any other URL passes null.
                domainUrl = url;
            } else {
                TextUtils.isEmpty(domainUrl);
            }
            saveUrlBookmarkDialog.folderAdapter.addItem(url, 6,
                    selectedFolderId, domainUrl, null);
            // After adding, the home page's tab views are refreshed and a confirmation toast is
            // shown.
            if (saveUrlBookmarkDialog.browser != null) {
                homePage.refreshTabViews();
            }
            Resources resources = saveUrlBookmarkDialog.browser.getResources();
            String messageStr = resources.getString(R.string.dela_browser_bookmark_save_cur_url_complete);
            Toast.makeText(saveUrlBookmarkDialog.browser, messageStr, Toast.LENGTH_LONG).show();
        }
    }
}
