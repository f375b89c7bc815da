/*
 * Supplies a fixed list of share categories to a list view, built once in the constructor, each
 * with a label, an icon and four flags. getView reuses the holder kept in the view tag, moves it
 * to the current position and binds the category there. getCount and getItem leave out the final
 * search-results entry, which only getCategoryAt can return.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mirolix.raldevan.RaldeVanDocList;
import com.mirolix.launcher.R;

import java.util.ArrayList;

import app.db.DelaConstants;
import app.raldevan.actions.CategorySettings;
import app.raldevan.actions.EntityViewHolder;

public class ShareCategoryAdapter extends BaseAdapter {
    /**
     * Passed to each new holder along with the context.
     */
    public final RaldeVanDocList docList;
    public final Context context;
    public final LayoutInflater inflater;
    public final ArrayList<CategorySettings> categories;

    @Override
    public View getView(int pos, View v, ViewGroup parent) {
        EntityViewHolder viewHolder;

        // A new row gets a holder built for the position it is created at, stored in the tag. A
        // recycled row keeps its holder, and only the holder's position is updated.
        if (v == null) {
            v = inflater.inflate(R.layout.item_dela_launcher_entity, parent, false);
            viewHolder = new EntityViewHolder(context, v, pos, docList);
            v.setTag(viewHolder);
            viewHolder.position = pos;
        }
        else {
            viewHolder = (EntityViewHolder) v.getTag();
            
            if (pos != viewHolder.position) {
                viewHolder.position = pos;
            }
        }

        // Positions at or past getCount bind null, so the holder receives null for the
        // search-results slot or anything beyond it.
        CategorySettings item = pos < getCount() ? categories.get(pos) : null;
        viewHolder.bind(item);

        return v;
    }

    public ShareCategoryAdapter(Context context, RaldeVanDocList docList) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.docList = docList;

        categories = new ArrayList<>();
        categories.add(new CategorySettings(
                context,
                DelaConstants.ShareObjectType.RALDEVAN_OBJECT_PICTURE,
                context.getResources().getString(R.string.raldevan_object_picture_name),
                true,
                true,
                true,
                true,
                R.drawable.dela_share_category_folder_pictures2
        ));
        categories.add(new CategorySettings(
                context,
                DelaConstants.ShareObjectType.RALDEVAN_OBJECT_VIDEO,
                context.getResources().getString(R.string.raldevan_object_video_anem),
                true, true, true, true,
                R.drawable.dela_share_category_folder_video2
        ));
        categories.add(new CategorySettings(
                context,
                DelaConstants.ShareObjectType.RALDEVAN_OBJECT_MUSIC,
                context.getResources().getString(R.string.raldevan_object_music_name),
                true, false, false, true,
                R.drawable.dela_share_category_folder_music2
        ));
        categories.add(new CategorySettings(
                context,
                DelaConstants.ShareObjectType.RALDEVAN_OBJECT_DOWNLOAD,
                context.getResources().getString(R.string.raldevan_object_download_name),
                false, false, false, false,
                R.drawable.dela_share_category_folder_download2
        ));
        categories.add(new CategorySettings(
                context,
                DelaConstants.ShareObjectType.RALDEVAN_OBJECT_DOCUMENT,
                context.getResources().getString(R.string.raldevan_object_document_name),
                false, false, false, false,
                R.drawable.dela_share_category_folder_documents2
        ));
        categories.add(new CategorySettings(
                context,
                DelaConstants.ShareObjectType.RALDEVAN_OBJECT_APK,
                context.getResources().getString(R.string.raldevan_object_apk_name),
                false, false, false, false,
                R.drawable.dela_share_category_folder_apk2
        ));
        // The last category is kept out of the list count
        categories.add(new CategorySettings(
                context,
                DelaConstants.ShareObjectType.RALDEVAN_OBJECT_SEARCH_RESULTS,
                context.getResources().getString(R.string.raldevan_object_search_reults),
                false, false, false, false,
                R.drawable.dela_generic_folder_icon_default_color)
        );
    }

    @Override
    public CategorySettings getItem(int pos) {
        // With seven categories, positions 0 to 5 return an entry, and position 6 or higher
        // returns null.
        return pos < categories.size() - 1 ? categories.get(pos) : null;
    }

    /**
     * Checks both bounds against the full list. With seven categories, position 6 returns the
     * search-results entry, while -1 or 7 return null.
     */
    public CategorySettings getCategoryAt(int pos) {
        return (pos >=0 && pos < categories.size()) ? categories.get(pos) : null;
    }

    @Override
    public int getCount() {
        // One less than the full list: seven categories give a count of six.
        return categories.size() - 1;
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }
}
