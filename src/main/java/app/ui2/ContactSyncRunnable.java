/*
 * Defers a call to syncSuperPrimary on the given contact manager with the given list until run is
 * called, for example when posted to a handler or thread.
 */
package app.ui2;

import com.mirolix.entrypoint.DelaMain;

import app.contact.ContactManager;

import java.util.ArrayList;

public class ContactSyncRunnable
implements
  Runnable
{
public final ContactManager adapter;
public final ArrayList items;

public ContactSyncRunnable (DelaMain main, ContactManager adapter, ArrayList items)
{
this.adapter = adapter;
this.items = items;
}

@Override
public void run ()
{
this.adapter.syncSuperPrimary (this.items);
}
}
