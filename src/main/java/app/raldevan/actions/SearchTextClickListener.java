/*
 * Click handler for the search box itself. It selects all the text, so typing replaces it, and
 * shows the keyboard; the clicked view must be an EditText or the cast throws.
 */
package app.raldevan.actions;

import android.view.View;
import android.widget.EditText;

import app.util2.ViewUtils;
import com.mirolix.raldevan.RaldeVanSearch;

public class SearchTextClickListener implements View.OnClickListener {
    public final RaldeVanSearch search;

    public SearchTextClickListener(final RaldeVanSearch search) {
        this.search = search;
    }

    @Override
    public void onClick(View view) {
        final String st = search.searchBox.getText().toString();
        final EditText box = (EditText) view;
        box.selectAll();
        ViewUtils.showKeyboard(search.searchBox);
    }

}
