/*
 * Fetches search suggestions for typed text. It builds a URL from a format template and reads the
 * response. The response is a JSON array whose second element is the list of suggestions.
 * Duplicates are removed while first-seen order is kept.
 */
package app.browser;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class SuggestionFetcher {

    public static String language;

    public static List<String> fetchSuggestions(String text) throws IOException, JSONException {
        // The language defaults to en-us the first time it is found unset.
        if (language == null) language = "en-us";

        boolean probablyUtf8 = HomeUtils.hasSymbols(text);

        // Only text flagged by hasSymbols is URI-encoded; other text goes into the template
        // unchanged.
        if (probablyUtf8) {

            text = Uri.encode(text);
        }

        String suggestionUri = String.format(Locale.US, app.db.DelaConstants.suggestUrl, text);

        InputStream is = null;
        String jsonString = null;

        try {

            is = HttpImageLoader.openUrlStream(suggestionUri, null, null);
            if (is != null) jsonString = HttpImageLoader.readStream(is);
        }
        catch (Exception e) {
            // a failed request simply yields no suggestions
        }
        finally {
            // Closing runs even after a failed read, and an IOException from close propagates to
            // the caller.
            if (is != null) is.close();
        }

        Set<String> suggestions = new LinkedHashSet<>();

        // A null or empty response gives an empty list, while a malformed body throws
        // JSONException.
        if (jsonString != null && !jsonString.isEmpty()) {
            JSONArray json = new JSONArray(jsonString);
            // A response of ["q",["a","b","a"]] yields the list [a, b].
            json = json.getJSONArray(1);
            for (int i = 0; i < json.length(); i++) {
                suggestions.add(json.getString(i));
            }
        }
        return new ArrayList<>(suggestions);
    }
}
