/*
 * Reports the result of a delete as a long toast on the main activity. On failure the message is
 * formatted with the failed count, otherwise with the success count. The parent activity may then
 * be closed.
 */
package app.ui2;

import android.app.Activity;
import android.widget.Toast;

import app.util2.ViewUtils;
import com.mirolix.entrypoint.DelaMain;
import com.mirolix.launcher.R;

public class DeleteResultNotifier implements Runnable {

	public final boolean failed;
	public final int failedCount;
	public final DelaMain main;
	public final Activity activity;
	public final int successCount;
	public final boolean finishAfter;

	public DeleteResultNotifier(DelaMain actions, boolean failed, int failCount, int success, boolean finishParent, Activity parent) {

		this.main = actions;
		this.failed = failed;
		this.failedCount = failCount;
		this.successCount = success;
		this.finishAfter = finishParent;
		this.activity = parent;
	}

	@Override
	public void run() {

		if (failed) {
			// Only the failure path guards its toast, and any exception there is swallowed, so the
			// finish step below still runs.
			try {

				String msg = main.getResources().getString(R.string.dela_contact_list_delete_failure_message, failedCount);
				Toast.makeText(main, msg, Toast.LENGTH_LONG).show();
			}
			catch (Exception e) { //can fail sometimes
			}
		}
		else {
			String msg = main.getResources().getString(R.string.dela_contact_list_delete_success_message, successCount);
			Toast.makeText(main, msg, Toast.LENGTH_LONG).show();
		}

		// Runs after either message, so the parent is finished with a null result whether or not
		// the delete failed.
		if (finishAfter) {
			ViewUtils.finishWithResult(activity, null);
		}
	}
}
