/*
 * Builds an ExpandableEntityAdapter by passing six flags straight through and fixing the parent's
 * last two arguments to false and null.
 */
package app.ui;

import android.content.Context;

public class ZeroStateAdapter extends ExpandableEntityAdapter
{
    public ZeroStateAdapter(Context context,
                              boolean validateAppPages,
			      boolean showPinnedApps,
			      boolean requireBrowser,
			      boolean showWeather,
			      boolean showFeeds,
			      boolean showOrphans)
    {
        super(context,
                validateAppPages,
                showPinnedApps,
                requireBrowser,
	        showWeather,
	        showFeeds,
	        showOrphans,
		false,
		null);
    }
}
