/*
 * Reads the query box text on each click and passes it to the browser's submitQuery together with
 * fixed flag arguments; the clicked view itself is never read.
 */
package app.ui2;

import android.view.View;

import com.mirolix.entrypoint.DelaBrowser;

/**
 * Submits the text of the browser's query box when clicked.
 */
public class BrowserSearchClickListener implements View.OnClickListener
{
    @Override
    public void onClick(View view)
    {
        String url = browser.queryTextBox.getText().toString();
        browser.submitQuery(url, true, false, true, 0, false, true);
    }

    public BrowserSearchClickListener(DelaBrowser app)
    {
        this.browser = app;
    }

    public final DelaBrowser browser;
}
