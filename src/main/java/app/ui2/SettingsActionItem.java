/*
 * Holds the text and settings of one action row in the settings list. The constructor takes title
 * and summary either straight from resource ids or, for some entity codes, from update methods
 * that choose a string pair from a boolean read from stored preferences. Those update methods can
 * be called again later to rewrite both fields for a new state, while kind, toggleable and
 * entityKey stay as first set.
 */
package app.ui2;

import android.app.Activity;

import com.mirolix.launcher.R;

import app.types.EntityTypes;

public class SettingsActionItem
{
    /**
     * Set the appropriate title and summary text
     * based on current action settings
     */
    public void updateSearchVisibility(Activity parent, boolean isSearchVisible)
    {
        // true selects the show-search pair of strings and false the hide-search pair; both fields
        // are overwritten together.
        if(isSearchVisible)
        {
            title = parent.getResources().getString(R.string.dela_settings_actions_show_search_str);
            summary = parent.getResources().getString(R.string.dela_settings_actions_show_search_desc_str);
        }
        else
        {
            title = parent.getResources().getString(R.string.dela_settings_actions_hide_search_str);
            summary = parent.getResources().getString(R.string.dela_settings_actions_hide_search_desc_str);
        }
    }

    /**
     * Set the appropriate title and summary text
     * based on current action settings
     */
    public void updateSafeSearch(Activity parent, boolean isSafeSearchEnabled)
    {
        // An enabled flag selects the disable-labelled pair and a disabled one the enable-labelled
        // pair, replacing both fields.
        if(isSafeSearchEnabled)
        {
            title = parent.getResources().getString(R.string.dela_settings_actions_disable_safe_search_str);
            summary = parent.getResources().getString(R.string.dela_settings_actions_disable_safe_search_desc_str);
        }
        else
        {
            title = parent.getResources().getString(R.string.dela_settings_actions_enable_safe_search_str);
            summary = parent.getResources().getString(R.string.dela_settings_actions_enable_safe_search_desc_str);
        }
    }


    /**
     * Set the appropriate title and summary text
     * based on current action settings
     */
    public void updateNotificationBar(Activity parent, boolean isBarVisible)
    {
        // A visible bar selects the hide-labelled pair and a hidden one the show-labelled pair,
        // replacing both fields.
        if(isBarVisible)
        {
            title = parent.getResources().getString(R.string.dela_settings_actions_hide_notification_bar_str);
            summary = parent.getResources().getString(R.string.dela_settings_actions_hide_notification_bar_desc_str);

        }
        else
        {
            title = parent.getResources().getString(R.string.dela_settings_actions_show_notification_bar_str);
            summary = parent.getResources().getString(R.string.dela_settings_actions_show_notification_bar_desc_str);
        }
    }


    /**
     * With a null parent, title and summary stay null. With actionEnabled false, only the title is
     * set and the summary is null. Otherwise, EntityTypes.ordinal(entityKey) chooses how both are
     * filled.
     */
    public SettingsActionItem(Activity parent,
                              int titleResourceId,
                              int summaryResourceId,
                              int kind,
                              boolean toggleable,
                              boolean actionEnabled,
                              int entityKey)
    {
        this.kind = kind;
        this.toggleable = toggleable;
        this.entityKey = entityKey;

        if(parent != null)
        {
            if (actionEnabled)
            {
                switch(EntityTypes.ordinal(entityKey))
                {
                    case 5:
                        // Reads the app's shared preferences in mode 0 (private), with the flag
                        // defaulting to true when it was never stored. In this case and in case 11
                        // the passed resource ids are not used.
                        boolean safeSearchEnabled = parent.getSharedPreferences("MirolixPrefs", 0).getBoolean("DSSafeSearch", true);
                        updateSafeSearch(parent, safeSearchEnabled);
                    break;

                    case 11:
                        boolean notifyEnabled = parent.getSharedPreferences("MirolixPrefs", 0).getBoolean("DSShowNotifyBar", true);
                        updateNotificationBar(parent, notifyEnabled);
                    break;

                    case 9:
                        title = parent.getResources().getString(titleResourceId);
                        // The summary resource is a format string filled with the app name.
                        summary = parent.getResources().getString(summaryResourceId, parent.getResources().getString(R.string.dela_app_name));
                    break;

                    default:
                        title = parent.getResources().getString(titleResourceId);
                        summary = parent.getResources().getString(summaryResourceId);
                    break;
                }
            }
            else
            {
                title = parent.getResources().getString(titleResourceId);
                summary = null;
            }
        }
    }

    public String title;
    public String summary;
    /**
     * Stored as given and not read again by this class.
     */
    public final int kind;
    public final boolean toggleable;
    public final int entityKey;
}
