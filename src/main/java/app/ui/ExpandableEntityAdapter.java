/*
 * Flattens a tree of ShortcutRecord rows from GroupAdapter into visibleItems for display. A dirty
 * flag marks the flat list as stale; getCount and getItem rebuild it through onDataChanged before
 * answering. updateFilters changes the type flags and rebuilds at once. In root mode only
 * rootItem's children are listed. Otherwise, top-level records that pass isTypeVisible are listed,
 * each followed by its children when expanded.
 */
package app.ui;

import android.content.Context;

import java.util.ArrayList;

import app.types.EntityTypes;

public class ExpandableEntityAdapter extends GroupAdapter
{
    public ArrayList<ShortcutRecord> visibleItems;

    /**
     * Starts true, so the first getCount or getItem builds visibleItems; onUpdateNeeded sets it
     * from outside.
     */
    public boolean dirty;

    public boolean showHidden;

    public boolean showTypeOne;

    public boolean showTypeTwo;

    public boolean showTypeFour;

    public boolean showTypeFive;

    public boolean rootMode;

    public ShortcutRecord rootItem;

    /**
     * Equals visibleItems.size() after each rebuild, since both grow together.
     */
    public int visibleCount;

    public ExpandableEntityAdapter(Context context, boolean showType1, boolean showType2, boolean showType4, boolean showType5, boolean _showHidden, boolean dropMode, boolean rootMd, ShortcutRecord rtIm)
    {
        super(context);

        showTypeOne = showType1;
        showTypeTwo = showType2;
        showTypeFour = showType4;
        showTypeFive = showType5;
        showHidden = _showHidden;
        dirty = true;
        rootMode = rootMd;
        rootItem = rtIm;
    }

    /**
     * A link record takes linkId as its share id, with no label, type code 7 and position 0.
     * Otherwise the source's data and title are copied, with type code 6 at the given position.
     * source is read only when link is false.
     */
    public ShortcutRecord createItemFor(int position, ShortcutRecord source, boolean link, String linkId)
    {
        String shareId = link ? linkId : source.data;
        String label = link ? null : source.title;
        int type = link ? 7 : 6;

        if (link)
        {
            position = 0;
        }

        ShortcutRecord r = addItem(shareId, type, position, label, null);

        return r;
    }

    @Override
    public void onUpdateNeeded(boolean _dirty)
    {
        dirty = _dirty;
    }

    @Override
    public boolean isGroupHeader(ShortcutRecord item)
    {
        // Returns true for the first visible record and for its direct children, matched by id. It
        // needs visibleItems built by onDataChanged first, and returns false for a null item or an
        // empty list.
        return (item != null && visibleItems.size() > 0) ? (item.parentId == visibleItems.get(0).id || visibleItems.get(0).id == item.id) : false;
    }

    @Override
    public void onDataChanged()
    {
        int count = items.size();

        visibleItems = new ArrayList<>();

        int index = 0;

        // Root mode copies rootItem's children in order without type filtering; with no root item
        // the list stays empty and visibleCount is 0.
        if (rootMode)
        {
            if (rootItem != null)
            {
                ArrayList<ShortcutRecord> children = rootItem.children;

                count = children != null ? children.size() : 0;

                if (count > 0)
                {
                    for (int i = 0; i < count; i++)
                    {
                        visibleItems.add(i, children.get(i));
                    }
                }

                index = count;
            }
        }
        else
        {
            for (int i = 0; i < count; i++)
            {
                ShortcutRecord item = itemAt(i);

                if (item == null || !isTypeVisible(item))
                {
                    continue;
                }

                // Only records with parentId 0 are listed directly; other records reach the list
                // only through an expanded record's children.
                if (item.parentId == 0)
                {
                    visibleItems.add(index, item);

                    index++;
                }

                // Children are added right after their record, without type filtering, and are
                // skipped entirely while showHidden is on. Example: A (top level, expanded,
                // children A1 and A2) followed by B (collapsed) gives A, A1, A2, B and a
                // visibleCount of 4.
                if (item.hasChildren && !item.collapsed && !showHidden)
                {
                    ArrayList<ShortcutRecord> children = item.children;

                    for (int j = 0; j < children.size(); j++)
                    {
                        visibleItems.add(index, children.get(j));

                        index++;
                    }
                }
            }
        }

        visibleCount = index;

        // dirty is cleared before notifyDataSetChanged, so a getCount made during the redraw does
        // not rebuild again.
        dirty = false;

        notifyDataSetChanged();
    }

    @Override
    public boolean isFilterActive()
    {
        // The GroupAdapter queries are answered by existing flags: dirty here, showHidden for
        // selection mode and rootMode for compact layout.
        return dirty;
    }

    @Override
    public boolean isSelectionMode()
    {
        return showHidden;
    }

    @Override
    public boolean isCompactLayout()
    {
        return rootMode;
    }

    @Override
    public int getCount()
    {
        if (dirty)
        {
            onDataChanged();
        }

        return visibleCount;
    }

    @Override
    public Object getItem(int position)
    {
        if (dirty)
        {
            onDataChanged();
        }

        return position < visibleItems.size() ? visibleItems.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    public void updateFilters(boolean _showType1, boolean _showType2, boolean _showType4, boolean _showType5, boolean _showHidden, boolean _showSearchFolder)
    {
        showTypeOne = _showType1;
        showTypeTwo = _showType2;
        showTypeFour = _showType4;
        showTypeFive = _showType5;
        dirty = true;
        showHidden = _showHidden;

        // An empty backing list is reloaded before the rebuild, so the new filters are applied to
        // loaded records.
        if (items.size() == 0)
        {
            reloadItems();
        }

        onDataChanged();
    }

    public boolean isTypeVisible(ShortcutRecord item)
    {
        // Ordinal 0 is never shown. Ordinal 6 shows when showHidden or showTypeFive is set, and 1,
        // 2, 4 and 5 follow their own flags. Any other ordinal, such as 3, is always shown.
        switch (EntityTypes.ordinal(item.type))
        {
            case 0:
                return false;

            case 6:
                return showHidden ? true : showTypeFive;

            case 1:
                return showTypeOne ? true : false;

            case 2:
                return showTypeTwo ? true : false;

            case 4:
                return showTypeFour ? true : false;

            case 5:
                return showTypeFive ? true : false;
        }

        return true;
    }
}
