/*
 * Forwards a click on any view to the tab view holder given at construction, which closes that tab
 * with an animation.
 */
package app.ui;

import android.view.View;

public class ActionClickListener implements View.OnClickListener
	{
	public final BrowserTabAdapter.TabViewHolder target;

	public ActionClickListener (final BrowserTabAdapter.TabViewHolder target)
		{
		this.target = target;
		}

	@Override
	public void onClick (View v)
		{
		target.closeWithAnimation();
		}
	}
