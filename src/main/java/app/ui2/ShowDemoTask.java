/*
 * Runnable that posts its work to the host's UI thread, so the task itself may be run from any
 * thread. On that thread it creates a demo controller over the activity's root container, makes
 * the container visible and raises it, then starts the demo.
 */
package app.ui2;

import android.view.View;

import com.mirolix.entrypoint.DelaMain;

@SuppressWarnings ("FieldCanBeLocal")
public class ShowDemoTask implements Runnable
{
  public final DelaMain activity;
  public final DelaMain host;

  public ShowDemoTask(DelaMain activity, DelaMain host)
  {
    this.activity = activity;
    this.host = host;
  }

  @Override
  public void run()
  {
    host.runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        // activity supplies the views and host supplies the UI thread; the two may be the same
        // object.
        CountdownController demo = new CountdownController(activity, activity.rootContainer);
        activity.rootContainer.setVisibility(View.VISIBLE);
        activity.rootContainer.bringToFront();
        demo.startDemo();
      }
    });
  }
}
