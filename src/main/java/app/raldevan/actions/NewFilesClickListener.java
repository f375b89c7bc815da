/*
 * Handles a tap on an entry of the new-files list. In select mode the tap flips the entry's
 * selected state, redraws the list and updates the delete button. Otherwise the entry opens by its
 * source type. Media entries open in the media viewer through a new day group that holds only the
 * media entries of the activity's new-files adapter, with the tapped entry's index counted again
 * among them. APK entries go to FileUtils.openApk, and web links, apps, documents and music go to
 * the chooser; any other type does nothing.
 */
package app.raldevan.actions;

import android.os.Environment;
import android.view.View;

import app.browser.FileUtils;
import app.browser.HomeScreenManager;
import app.db.DelaConstants;
import app.ui.NewFilesAdapter;
import app.util2.DateUtils;
import com.mirolix.raldevan.RaldeVan;
import com.mirolix.raldevan.RaldeVanDocList;
import com.mirolix.entrypoint.DelaMain;
import com.mirolix.launcher.R;

import java.util.ArrayList;

public class NewFilesClickListener implements View.OnClickListener {

    public final TransferFile item;
    public final NewFilesAdapter adapter;
    public final RaldeVanDocList docList;
    public final int position;
    /**
     * When true, a tap toggles selection instead of opening the entry.
     */
    public final boolean selectMode;

    public NewFilesClickListener(DocListItemHolder holder, boolean selectMode, final TransferFile item, final NewFilesAdapter adapter, final RaldeVanDocList docList, final int pos) {
        this.selectMode = selectMode;
        this.item = item;
        this.adapter = adapter;
        this.docList = docList;
        this.position = pos;
    }

    @Override
    public void onClick(View v) {
        // The shared screen is read from a static field of HomeScreenManager and is used only on
        // the open path.
        RaldeVan share = HomeScreenManager.shareHelper;
        // Select mode needs both an item and an adapter; if either is null the tap falls through
        // to the open path, where a null item counts as the unknown type.
        if (selectMode && item != null && adapter != null) {
            // Selection changes through the item's state object with the negated current flag, so
            // each tap toggles it.
            this.item.state.setSelected(this.item, !this.item.selected);
            adapter.notifyDataSetChanged();
            // After the redraw, the doc list updates the delete button from the adapter.
            docList.setNewFileDeleteButton(adapter);
        }
        else {
            DelaConstants.ShareObjectType sourceType = DelaConstants.ShareObjectType.RALDEVAN_OBJECT_UNKNOWN;
            if (item != null) {
                sourceType = item.source;
            }
            if (FileUtils.isMediaCategory(sourceType)) {
                DelaMain activity = HomeScreenManager.activity;
                // Nothing opens without the main activity or with an empty new-files adapter.
                if (activity != null) {
                    NewFilesAdapter newFiles = activity.newFilesAdapter;
                    if (newFiles != null && newFiles.getCount() > 0) {
                        String title = activity.getResources().getString(R.string.raldevan_doclist_new_files_list);
                        long now = DateUtils.getCurrentTime();
                        // The root path falls back to external storage when no current path is
                        // set, and that fallback stays in FileUtils.currentPath afterwards.
                        if (FileUtils.currentPath == null)
                            FileUtils.currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                        String rootPath = FileUtils.currentPath;
                        // A fresh group is built on every tap, titled with the new-files string
                        // and stamped with the current time.
                        DayBucket group = new DayBucket(activity, now, title, rootPath, DelaConstants.ShareObjectType.RALDEVAN_OBJECT_NEWFILES);
                        ArrayList<TransferFile> groupItems = group.fileList.items;

                        // the clicked item's index among the media items only
                        int itemCount = newFiles.items.size();
                        // selectedIndex counts the media entries before the tapped row. Example:
                        // sources [media, APK, media, media] and position 2 check entries 0 and 1,
                        // only entry 0 is media, so selectedIndex is 1, the tapped entry's place
                        // in the media-only group.
                        int selectedIndex = 0;
                        // A position at or past the end skips the loop, and the viewer opens at
                        // index 0.
                        if (itemCount > 0 && position < itemCount) {
                            for (int i = 0; i < itemCount; i++) {
                                if (i < newFiles.items.size()) {
                                    TransferFile entry = newFiles.items.get(i);
                                    // The loop stops before the tapped entry is counted.
                                    if (i == position)
                                        break;
                                    if (FileUtils.isMediaCategory(entry.source))
                                        selectedIndex++;
                                }
                            }
                        }
                        // Media entries are added in list order, so their indices in the group
                        // match the count above.
                        int total = newFiles.items.size();
                        for (int i = 0; i < total; i++) {
                            if (i < newFiles.items.size()) {
                                TransferFile entry = newFiles.items.get(i);
                                if (FileUtils.isMediaCategory(entry.source))
                                    groupItems.add(entry);
                            }
                        }
                        // The viewer opens only when at least one media entry was found.
                        if (groupItems.size() > 0)
                            share.openMediaItemView(group, selectedIndex);
                    }
                }
            }
            else if (sourceType == DelaConstants.ShareObjectType.RALDEVAN_OBJECT_APK)
                FileUtils.openApk(share, item, share);
            else if (sourceType == DelaConstants.ShareObjectType.RALDEVAN_OBJECT_WEBLINKS ||
                    sourceType == DelaConstants.ShareObjectType.RALDEVAN_OBJECT_APPS ||
                    sourceType == DelaConstants.ShareObjectType.RALDEVAN_OBJECT_DOCUMENT ||
                    sourceType == DelaConstants.ShareObjectType.RALDEVAN_OBJECT_MUSIC)
                FileUtils.openWithChooser(share, item, share);
        }
    }
}
