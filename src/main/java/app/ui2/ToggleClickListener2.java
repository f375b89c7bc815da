/*
 * On click, saves the owner's new bookmark and leaves new-bookmark mode only when
 * EntityTypes.typeOf maps the owner's mode to 1; other modes ignore the click.
 */
package app.ui2;

import android.view.View;

import app.types.EntityTypes;

public class ToggleClickListener2
implements
  View.OnClickListener
{
public final BrowserHomePage owner;

public ToggleClickListener2 (BrowserHomePage owner)
{
  this.owner = owner;
}

@Override
public void onClick (View v)
{
  final int effectiveMode = EntityTypes.typeOf (this.owner.mode);
  if (effectiveMode == 1)
    {
      this.owner.saveNewBookmark ();
      this.owner.setNewBookmarkMode (false);
    }
}
}
