package browser;

/**
 * Time budget, in milliseconds, of a home-page web suggestion search; LauncherSearch.runSearch
 * sets it each time it starts one.
 */
public class SearchTimeout {

    /**
     * Static and shared, so each new search overwrites the previous budget.
     */
    public static int timeoutMs;
}
