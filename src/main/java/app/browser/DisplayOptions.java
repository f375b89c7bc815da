package app.browser;

/**
 * How a history/bookmark list (app.ui.GroupAdapter) draws its rows; set through
 * GroupAdapter.setDisplayOptions, in the same argument order as the constructor.
 */
public class DisplayOptions {
    public boolean showIcons;
    public boolean showCheckboxes;
    public boolean urlStyle;
    /** Selection mode acts on taps: a tap only toggles the row's checkbox. */
    public boolean enabled;
    public boolean showSeparators;
    public boolean showFolderIcons;
    public boolean showBookmarkButtons;
    public boolean enableSaveButton;

    /**
     * Parameters follow the field order, and setDisplayOptions takes the same order, so reordering
     * either side means changing every caller's argument list.
     */
    public DisplayOptions(boolean showIcons, boolean showCheckboxes, boolean urlStyle, boolean enabled,
                          boolean showSeparators, boolean showFolderIcons, boolean showBookmarkButtons,
                          boolean enableSaveButton) {
        this.showIcons = showIcons;
        this.showCheckboxes = showCheckboxes;
        this.urlStyle = urlStyle;
        this.enabled = enabled;
        this.showSeparators = showSeparators;
        this.showFolderIcons = showFolderIcons;
        this.showBookmarkButtons = showBookmarkButtons;
        this.enableSaveButton = enableSaveButton;
    }
}
