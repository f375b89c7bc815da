/*
 * Swipe gesture listener built from the second tab holder and the enabled flag; the first holder
 * is not passed to the superclass.
 */
package app.ui;

import app.browser.SwipeGestureListener;

public class ServiceRequestCallback extends SwipeGestureListener
	{
	public ServiceRequestCallback (final BrowserTabAdapter.TabViewHolder closeAction, final BrowserTabAdapter.TabViewHolder blockedAttempt, final boolean enabled)
		{
		super (blockedAttempt, enabled);
		}
	}
