/*
 * Handles a tap on an image tile by making that image the only selected item and starting a Wi-Fi
 * scan.
 */
package app.raldevan.actions;

import android.view.View;
import android.widget.ImageView;

import com.mirolix.raldevan.RaldeVan;

import java.util.ArrayList;

public class ImageSelectClickListener implements View.OnClickListener
{
  @Override
  public void onClick(View view)
  {
    // The adapter's selection is reset around this position first. The shared selection list is
    // then replaced rather than appended to, so earlier picks are dropped.
    adapter.resetSelection(false, position, imageView);

    ArrayList<TransferFile> fileList = new ArrayList<>();
    fileList.add(this.item);

    share.selectedItems = fileList;

    share.startWifiScan();
  }

  public ImageSelectClickListener(EntityRowHolder adapter, int position, ImageView imageView, TransferFile item, RaldeVan share)
  {
    this.adapter = adapter;
    this.position = position;
    this.imageView = imageView;
    this.item = item;
    this.share = share;
  }

  public final EntityRowHolder adapter;
  public final int position;
  public final ImageView imageView;
  public final TransferFile item;
  public final RaldeVan share;
}
