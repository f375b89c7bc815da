/*
 * Lists query suggestion strings as rows that either fill a search box with the text or run the
 * search at once. It serves two hosts, picked by browserMode: the launcher search screen, whose
 * box is looked up lazily, or a browser with its own search box. A tap on the text hides the
 * keyboard and closes search through submitQuery. It then runs the query in the browser or, on the
 * home screen, records it in the pre-search view and opens it as a URL or a web search. setItems
 * copies the given list, so later changes to the caller's list do not show.
 */
package app.ui;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.browser.HomeScreenManager;
import app.browser.HomeUtils;
import app.util2.Analytics;
import app.util2.ViewUtils;
import com.mirolix.entrypoint.DelaBrowser;
import com.mirolix.entrypoint.DelaMain;
import com.mirolix.entrypoint.LauncherSearch;
import com.mirolix.launcher.R;
import com.mirolix.modules.PreSearchView;

import java.util.ArrayList;
import java.util.List;

public class PreSearchAdapter extends BaseAdapter
{
    /**
     * Keeps the query text, type icon and separator; every other control in the row is hidden once
     * when the holder is built and not shown again here.
     */
    public static class ViewHolder
    {
        public final TextView queryText;
        public final ImageView typeIcon;
        public final View separator;

        public ViewHolder(View rowView, int pos)
        {
            queryText = rowView.findViewById(R.id.presearch_query);
            typeIcon = rowView
                    .findViewById(R.id.presearch_datatype_search_image);

            ImageView isAppIcon = rowView
                    .findViewById(R.id.presearch_datatype_app_image);
            ImageView isDeletedIcon = rowView
                    .findViewById(R.id.presearch_delete_row_image);
            ImageView expandAppIcon = rowView
                    .findViewById(R.id.presearch_folder_image);
            TextView deletedContainer = rowView
                    .findViewById(R.id.presearch_delete_row_container);

            ImageView expandIcon = rowView
                    .findViewById(R.id.presearch_expand_button);
            TextView expandContainer = rowView
                    .findViewById(R.id.presearch_expand_row_container);

            ImageView checkboxIcon = rowView
                    .findViewById(R.id.presearch_query_checkbox);
            TextView checkboxContainer = rowView
                    .findViewById(R.id.presearch_query_checkbox_container);

            separator = rowView.findViewById(R.id.presearch_bottom_separator_line);

            // GONE controls take no space, while INVISIBLE ones keep their slot in the layout.
            isDeletedIcon.setVisibility(View.GONE);
            deletedContainer.setVisibility(View.GONE);

            expandIcon.setVisibility(View.GONE);
            expandContainer.setVisibility(View.GONE);

            checkboxIcon.setVisibility(View.INVISIBLE);
            checkboxContainer.setVisibility(View.INVISIBLE);

            expandAppIcon.setVisibility(View.INVISIBLE);
            isAppIcon.setVisibility(View.INVISIBLE);
        }
    }

    public final Context context;

    public boolean browserMode;
    public DelaBrowser browser;

    public EditText searchBox;
    public EditText browserSearchBox;

    /**
     * Replaced rather than changed in place by setItems; getCount and getView read it by index.
     */
    public List<String> items;

    public PreSearchAdapter(Context context)
    {
        this.context = context;
        this.items = new ArrayList<String>();

        this.browserMode = false;
        this.browser = null;

        this.searchBox = null;
        this.browserSearchBox = null;
    }

    public void setItems(List<String> items)
    {
        // A null or empty argument leaves an empty list and still notifies the view.
        this.items = new ArrayList<String>();

        if (items != null && items.size() > 0)
            this.items.addAll(items);

        notifyDataSetChanged();
    }

    public void submitQuery(boolean dismiss, boolean clearQuery)
    {
        // Hides the keyboard of whichever host is active; dismiss also closes the launcher search,
        // passing clearQuery, or resets the browser search box.
        if (!this.browserMode)
        {
            LauncherSearch activity = LauncherSearch.getInstance();
            ViewUtils.hideKeyboard(activity.queryTextBox);

            if (dismiss)
            {
                activity.closeSearch(clearQuery

                );
            }
        }
        else
        {
            // In browser mode with no browser set, nothing happens.
            if (this.browser != null)
            {
                ViewUtils.hideKeyboard(this.browser.queryTextBox);
                if (dismiss)
                {
                    this.browser.resetSearchBox();
                }
            }
        }
    }

    @Override
    public int getCount()
    {
        return this.items.size();
    }

    @Override
    public Object getItem(int position)
    {
        if (position < this.items.size())
        {
            return this.items.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater = LayoutInflater.from(context);

        // Looked up from the launcher search screen; it stays null if that screen has no instance
        // yet, and the lookup is tried again on the next row.
        if (this.searchBox == null)
        {
            LauncherSearch activity = LauncherSearch.getInstance();
            if (activity != null)
            {
                searchBox = activity.getQueryTextBox();
            }
        }

        ViewHolder holder;
        if (convertView == null)
        {
            final View rowView = inflater
                    .inflate(R.layout.item_presearch_layout, parent, false);

            // setup the view holder
            holder = new ViewHolder(rowView, position);
            rowView.setTag(holder);

            convertView = rowView;
        }
        else
        {
            // get the view holder back
            holder = (ViewHolder) convertView.getTag();
        }

        // Positions past the end give a null query, which hides the row's text and icon below.
        final String query = (position < this.items.size()) ?
                this.items.get(position) : null;

        final TextView queryText = holder.queryText;
        final ImageView typeIcon = holder.typeIcon;

        queryText.setText(query);

        // Both listeners are created again on each bind so they capture this row's query.
        typeIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Fills the active host's box with the query and puts the cursor at its end
                // without running the search; a missing box makes the tap do nothing.
                if (!browserMode)
                {
                    if (searchBox == null)
                    {
                        return;
                    }

                    searchBox.setText(query);
                    searchBox.setSelection(searchBox.getText().length());
                    ViewUtils.showKeyboard(searchBox);
                }
                else
                {
                    if (browserSearchBox == null)
                    {
                        return;
                    }

                    browserSearchBox.setText(query);
                    browserSearchBox.setSelection(browserSearchBox.getText().length());
                    ViewUtils.showKeyboard(browserSearchBox);
                }
            }
        });

        queryText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                DelaMain activity = HomeScreenManager.activity;
                PreSearchView preview = (activity != null) ?
                        activity.preSearchView : null;

                // Closes search and clears the query before running it, in both modes.
                submitQuery(true, true);

                if (browserMode)
                {
                    Analytics.logEvent("browser_autosuggest_search",
                        "search_term", query);

                    // The browser path submits the query as given, without the domain check or
                    // encoding used on the home screen path.
                    browser.submitQuery(query, true,
                            false, true, 0, false, false);
                }
                else
                {
                    Analytics.logEvent("homescreen_autosuggest_search",
                            "search_term", query);

                    int mode;
                    String url = null;
                    String displayUrl = null;

                    // A domain-like query uses mode 5 with a URL and its display form; anything
                    // else uses mode 2 with neither.
                    boolean isUrl = HomeUtils.isDomainLike(query);
                    if (isUrl)
                    {
                        mode = 5;

                        url = HomeUtils.ensureHttpsScheme(query);
                        displayUrl = HomeUtils.toDisplayUrl(url, false);
                    }
                    else
                    {
                        mode = 2;
                    }

                    // Without the home screen's pre-search view nothing is opened, though search
                    // was already closed above.
                    if (preview == null)
                    {
                        return;
                    }

                    // The id of the returned result is passed on to openBrowserUrl together with
                    // the URL or query.
                    int resultId = preview.runSearch(query, mode,
                            0, displayUrl, null, null).id;

                    if (isUrl)
                    {
                        HomeUtils.openBrowserUrl(context, url, false,
                            false, null, true, true,
                            resultId, false);
                    }
                    else
                    {
                        String searchQuery = query;
                        try
                        {
                            // Only queries that hasSymbols flags are URI-encoded, and an exception
                            // there keeps the query as typed.
                            if (HomeUtils.hasSymbols(searchQuery))
                            {
                                searchQuery = Uri.encode(searchQuery);
                            }
                        }
                        catch (Exception e)
                        {
                            // fall back to the query as typed
                        }

                        // browserMode is false on this path, since the browser case was handled
                        // above.
                        HomeUtils.openBrowserUrl(context, searchQuery, true,
                            browserMode, browser, true, true,
                            resultId, false);

                        submitQuery(true, true);
                    }
                }
            }
        });

        if (query == null)
        {
            queryText.setVisibility(View.GONE);
            typeIcon.setVisibility(View.GONE);
        }
        else
        {
            queryText.setVisibility(View.VISIBLE);
            typeIcon.setVisibility(View.VISIBLE);
        }

        View separator = holder.separator;
        // Every row but the last shows a separator; with three rows, rows 0 and 1 show it and row
        // 2 hides it as INVISIBLE.
        if (position < getCount() - 1)
        {
            separator.setVisibility(View.VISIBLE);
        }
        else
        {
            separator.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }
}
