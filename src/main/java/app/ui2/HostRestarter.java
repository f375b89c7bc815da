package app.ui2;

import com.mirolix.entrypoint.DelaMain;

@SuppressWarnings ("FieldCanBeLocal")
public class HostRestarter implements Runnable
{
  public final DelaMain main;

  public HostRestarter(DelaMain main)
  {
    this.main = main;
  }

  @Override
  public void run()
  {
    // Deletes the widget host and starts listening again; any exception is swallowed.
    try
    {
      main.appWidgetHost.deleteHost();
      main.appWidgetHost.startListening();
    }
    catch(Exception e)
    {
      // failures are ignored
    }
  }
}
