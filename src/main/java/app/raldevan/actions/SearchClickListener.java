/*
 * On click, if the screen has a search box, hides its keyboard and closes the media item view;
 * with no search box the click is ignored.
 */
package app.raldevan.actions;

import android.view.View;

import com.mirolix.raldevan.RaldeVan;
import com.mirolix.raldevan.RaldeVanSearch;

public class SearchClickListener implements View.OnClickListener{

    public final RaldeVan share;

    public SearchClickListener(RaldeVan share){
        this.share = share;
    }

    @Override
    public void onClick(View v) {
        RaldeVanSearch cb = this.share.searchBox;
        if (cb != null) {
            cb.hideKeyboard();
            this.share.closeMediaItemView();
        }
    }
}
