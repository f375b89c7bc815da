/*
 * Collapses the title menu on any touch of the view it is attached to. It consumes every event, so
 * the view's own touch handling never runs.
 */
package app.raldevan.actions;

import android.view.MotionEvent;
import android.view.View;

import com.mirolix.raldevan.RaldeVanMenu;

public class MenuTouchListener implements View.OnTouchListener
{
  @Override
  public boolean onTouch(View view, MotionEvent motionEvent)
  {
    if (menu.raldeVan != null)
    {
      menu.raldeVan.collapseTitleMenu();
    }
    return true;
  }

  public MenuTouchListener(RaldeVanMenu menu)
  {
    this.menu = menu;
  }

  public final RaldeVanMenu menu;
}
