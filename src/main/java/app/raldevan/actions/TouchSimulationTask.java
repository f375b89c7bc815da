package app.raldevan.actions;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

public class TouchSimulationTask implements Runnable
{
  @Override
  public void run()
  {
    if (view != null)
    {
      long downTime = SystemClock.uptimeMillis();
      float x = view.getWidth() / 2f;
      float y = view.getHeight() / 2f;
      // Sends a synthetic tap at the view's centre in view-local coordinates, with a down event at
      // time 10 and an up event at time 60.
      view.dispatchTouchEvent(MotionEvent.obtain(downTime, 10L, MotionEvent.ACTION_DOWN, x, y, 0));
      view.dispatchTouchEvent(MotionEvent.obtain(downTime, 60L, MotionEvent.ACTION_UP, x, y, 0));
    }
  }

  public TouchSimulationTask(EntityRowHolder adapter, View view, TransferFile item)
  {
    this.adapter = adapter;
    this.view = view;
  }

  public final View view;
  public final EntityRowHolder adapter;
}
