package app.ui;

import app.browser.SwipeGestureListener;

/**
 * Swipe listener set up with the blocked-attempt action; closeAction is accepted but not used.
 */
public class ServiceRequestCallback extends SwipeGestureListener
	{
	public ServiceRequestCallback (final RaldeVanSettings.ActionTarget closeAction, final RaldeVanSettings.ActionTarget blockedAttempt, final boolean enabled)
		{
		super (blockedAttempt, enabled);
		}
	}
