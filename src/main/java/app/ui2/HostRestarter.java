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
    // Stops the widget host listening and starts listening again; any exception is swallowed.
    try
    {
      main.appWidgetHost.stopListening();
      main.appWidgetHost.startListening();
    }
    catch(Exception e)
    {
      // failures are ignored
    }
  }
}
