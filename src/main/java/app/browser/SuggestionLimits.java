package app.browser;

/**
 * Limits of the launcher's search suggestion panel.
 */
public class SuggestionLimits {

    /**
     * Most app matches DelaSuggestionView shows under the web suggestions: one row of the
     * five-column app grid.
     */
    public static int maxApps = 5;
}
