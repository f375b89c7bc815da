package app.browser;

/**
 * The search words found in a visited URL's q= parameter (TabState records them as a search).
 */
public class QueryResult {
    /**
     * Paired with found, which says whether these words are to be recorded.
     */
    public String text;
    // true when the parameter held words to record
    public boolean found;
}
