package app.browser;

import android.content.Context;
import android.widget.MediaController;

import com.mirolix.raldevan.RaldeVan;

/**
 * The media controller of the RaldeVan media pager (app.ui.VideoPlayer), kept with the activity
 * it plays for.
 */
public class MediaControlView extends MediaController {
    /**
     * Final and set only in the constructor, so the controller stays tied to one RaldeVan.
     */
    public final RaldeVan raldeVan;

    public MediaControlView(Context context, RaldeVan raldeVan) {
        super(context);
        this.raldeVan = raldeVan;
    }
}
