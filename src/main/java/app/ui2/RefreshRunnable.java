/*
 * Runs syncSuperPrimary on the list when executed, fetching the ContactManager instance for the
 * stored activity at run time rather than at construction.
 */
package app.ui2;

import com.mirolix.entrypoint.DelaMain;

import app.contact.ContactManager;

import java.util.ArrayList;

public class RefreshRunnable
implements
  Runnable
{
public final DelaMain main;
public final ArrayList items;

public RefreshRunnable (DelaMain main, ArrayList items)
{
this.main = main;
this.items = items;
}

@Override
public void run ()
{
ContactManager.getInstance (this.main).syncSuperPrimary (this.items);
}
}
