/*
 * Toggles image edit mode on the helper activity. While editing, a tap leaves edit mode. Otherwise
 * a tap enters it only when a media adapter with a loaded media group exists. Without an adapter,
 * taps do nothing.
 */
package app.raldevan.actions;

import android.view.View;

import com.mirolix.raldevan.RaldeVan;

public class ShareClickListener implements View.OnClickListener
{
  @Override
  public void onClick(View view)
  {
    if (share.mediaItemAdapter != null)
    {
      if (!share.imageEditing)
      {
        if (share.mediaItemAdapter.mediaGroup != null)
        {
          share.setEditMode(true);
        }
      }
      else
      {
        share.setEditMode(false);
      }
    }
  }

  public ShareClickListener(RaldeVan share)
  {
    this.share = share;
  }

  public final RaldeVan share;
}
