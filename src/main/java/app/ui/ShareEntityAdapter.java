/*
 * Shows the files chosen for sharing in a RecyclerView. Each row uses either a list style with
 * name and date or a grid style with a large image only, as the share menu decides. Each
 * TransferFile's status holds its index in items, which removeItem and reindexItems keep in step
 * with the list. Clicking a row either asks the listener's action view to deselect that file or,
 * with no listener, removes it here. clearItems deselects everything and empties the list.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirolix.raldevan.RaldeVanActionView;
import com.mirolix.raldevan.RaldeVanDocList;
import com.mirolix.raldevan.RaldeVanMenu;
import com.mirolix.launcher.R;

import java.util.ArrayList;

import app.browser.FileUtils;
import app.raldevan.actions.TransferFile;
import app.util2.DateUtils;

public class ShareEntityAdapter extends RecyclerView.Adapter {
    public final Context context;
    public final LayoutInflater inflater;
    public final RaldeVanMenu menu;
    public final RaldeVanDocList docList;
    /**
     * Set from the RaldeVanActionView given to the constructor, so that class implements this
     * empty interface. Row clicks cast it back to reach its methods.
     */
    public ShareActionListener listener;
    public ArrayList<TransferFile> items;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShareEntityHolder viewHolder = (ShareEntityHolder) holder;

        // List style is used when menu.isAnyOptionOff returns true. The same flag picks the small
        // image view, and the image for the other style is hidden.
        final boolean listView = menu.isAnyOptionOff();

        if (position < items.size()) {
            ImageView image = viewHolder.getImageView(listView);
            Context context = image.getContext();
            TransferFile entry = items.get(position);
            docList.getRaldeVanActivity();
            FileUtils.showThumbnail(entry, image, context, false);

            viewHolder.getImageView(listView).setVisibility(View.VISIBLE);
            // Hiding the other style's image keeps a recycled row from showing both images.
            if (viewHolder.getImageView(!listView).getVisibility() == View.VISIBLE) {
                viewHolder.getImageView(!listView).setVisibility(View.INVISIBLE);
            }

            if (listView) {
                String name = FileUtils.describeEntity(entry, menu.isFileSizeOn(), menu.isFileNameOn());
                viewHolder.nameView.setText(name);
                if (viewHolder.nameView.getVisibility() != View.VISIBLE) {
                    viewHolder.nameView.setVisibility(View.VISIBLE);
                }

                // The date is shown when isFileDateOn returns false and hidden otherwise.
                if (!menu.isFileDateOn()) {
                    String date = DateUtils.formatDateTime(entry.dateAdded, this.context);
                    viewHolder.dateView.setText(date);
                    viewHolder.dateView.setVisibility(View.VISIBLE);
                }
                else {
                    viewHolder.dateView.setVisibility(View.INVISIBLE);
                }
            }
            else {
                if (viewHolder.nameView.getVisibility() == View.VISIBLE) {
                    viewHolder.nameView.setVisibility(View.INVISIBLE);
                }
                if (viewHolder.dateView.getVisibility() == View.VISIBLE) {
                    viewHolder.dateView.setVisibility(View.INVISIBLE);
                }
            }
        }
        else {
            // Past the end, both images and both texts are cleared so a recycled row shows nothing
            // stale.
            if (viewHolder != null) {
                viewHolder.getImageView(true).setImageDrawable(null);
                viewHolder.getImageView(false).setImageDrawable(null);
                viewHolder.nameView.setText(null);
                viewHolder.dateView.setText(null);
            }
        }

        // Outline and selection marks are made visible for every bound row, whatever the position.
        if (viewHolder != null) {
            viewHolder.outlineView.setVisibility(View.VISIBLE);
            viewHolder.selectedView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = inflater.inflate(R.layout.item_raldevan_entity, parent, false);
        return new ShareEntityHolder(itemView);
    }

    /**
     * Entries that have a list index are deselected through their state object before the list is
     * emptied. Entries marked -1 are only removed.
     */
    public void clearItems() {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                TransferFile entry = items.get(i);
                // -1 marks an entry without a list index
                boolean recycler = entry.status == -1;
                if (!recycler) {
                    entry.state.setSelected(entry, false);
                }
            }
            items.clear();
        }
    }

    /**
     * Later entries get their status shifted down before the removal, so each keeps matching its
     * new index. Example: with four items, removing position 1 gives the items at 2 and 3 statuses
     * 1 and 2. Out-of-range positions change nothing.
     */
    public void removeItem(int position) {
        if (position >= 0 && position < items.size()) {
            if (position < items.size() - 1) {
                for (int j = position + 1; j < items.size(); j++) {
                    items.get(j).status = (j - 1);
                }
            }
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * Sets every entry's status to its current position in items; a null list is skipped.
     */
    public void reindexItems() {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                TransferFile item = items.get(i);
                item.status = i;
            }
        }
    }

    public ShareEntityAdapter(Context context, RaldeVanActionView listener, RaldeVanDocList docList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList <>();
        this.listener = listener;
        this.menu = docList.getRaldeVanMenu();
        this.docList = docList;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public int countItems() {
        return items != null ? items.size() : 0;
    }

    /**
     * Positions at or past the end give null.
     */
    public TransferFile itemAt(int position) {
        return position < items.size() ? items.get(position) : null;
    }

    public class ShareEntityHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView largeImage;
        public final ImageView smallImage;
        public final TextView nameView;
        public final TextView dateView;
        public final ImageView selectedView;
        public final ImageView outlineView;

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be -1 for a row that is no longer bound. The range check
            // below skips it in the listener path, and removeItem ignores it otherwise.
            int position = getAdapterPosition();

            if (listener != null) {
                if (position >= 0 && position < items.size()) {
                    final TransferFile entry = items.get(position);
                    // Assumes the listener is a RaldeVanActionView, which is what the constructor
                    // takes.
                    RaldeVanActionView dropInView = (RaldeVanActionView) listener;

                    // The action view deselects the entry, then the entry's own selection state is
                    // cleared. If the combined adapter is present, it is redrawn to show the
                    // change.
                    dropInView.deselectEntity(position, entry);
                    entry.state.setSelected(entry, false);

                    if (dropInView.docList.combinedEntityAdapter != null) {
                        dropInView.docList.combinedEntityAdapter.notifyDataSetChanged();
                    }
                }
            }
            else {
                removeItem(position);
            }
        }

        public ShareEntityHolder(View view) {
            super(view);

            largeImage = (ImageView) view.findViewById(R.id.raldevan_entity_image_large);
            smallImage = (ImageView) view.findViewById(R.id.raldevan_entity_image_small);
            nameView = (TextView) view.findViewById(R.id.raldevan_entity_name);
            dateView = (TextView) view.findViewById(R.id.raldevan_entity_date);
            selectedView = (ImageView) view.findViewById(R.id.raldevan_entity_selected);
            outlineView = (ImageView) view.findViewById(R.id.raldevan_entity_image_outline);

            view.setOnClickListener(this);
        }

        /**
         * true selects the small image used in list style; false selects the large one used in
         * grid style.
         */
        public ImageView getImageView(boolean listView) {
            return listView ? smallImage : largeImage;
        }
    }

    public interface ShareActionListener {
    }
}
