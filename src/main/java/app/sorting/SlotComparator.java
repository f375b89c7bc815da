package app.sorting;

import java.util.Comparator;

import app.browser.AppEntry;

/**
 * Orders folder/group slots by their rank (the GFId row id, so in creation order); an order of 1
 * sorts ascending, -1 descending.
 */
public class SlotComparator implements Comparator<AppEntry> {

    public final int order;

    public SlotComparator(int order) {
        this.order = order;
    }

    @Override
    public int compare(AppEntry a, AppEntry b) {
        // Integer.compare avoids subtraction overflow. An order of 0 makes every slot compare
        // equal.
        return order * Integer.compare(a.rank, b.rank);
    }
}
