package app.ui2;

import android.appwidget.AppWidgetProviderInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import app.browser.LauncherEntity;

import java.util.Comparator;

//- Holds a widget provider together with its entity and list state.
public class AppHostItem
{
public final AppWidgetProviderInfo providerInfo;
public int position;
public WidgetHostView preview; // View displaying the host widget.

public LauncherEntity entity;
public boolean selected;
public boolean pinned;
public int minWidth;
public int minHeight;
public int appWidgetId = -1; // -1 until DelaMain.bindWidget allocates an id from the host.
public boolean configured; // set once the provider's configure activity was started.
/**
 * Shared by every item. Each constructor overwrites it, so getLabel uses the manager passed most
 * recently.
 */
public static PackageManager packageManager;
public AppHostItem (AppWidgetProviderInfo info, LauncherEntity ae, PackageManager pm)
{
  this.providerInfo = info;

  this.position = -1;
  this.preview = null;

  this.entity = ae;
  this.selected = false;
  this.pinned = false;
  AppHostItem.packageManager = pm;
}

public String getLabel ()
{
  // API 22 and above resolve the label through the package manager. API 21 and below read the
  // stored label field.
  return (Build.VERSION.SDK_INT > 21 ? this.providerInfo.loadLabel (AppHostItem.packageManager) : this.providerInfo.label);
}


public static final Comparator<AppHostItem> titleComparator = new Comparator<AppHostItem> ()
{
@Override
public int compare (AppHostItem a, AppHostItem b)
{
  // A missing entity or label sorts as an empty string, ahead of any named item. Comparison
  // ignores case.
  String labelA = (a.entity != null && a.entity.label != null) ? a.entity.label : "";
  String labelB = (b.entity != null && b.entity.label != null) ? b.entity.label : "";
  return (labelA != null ? labelA.compareToIgnoreCase (labelB) : -1);
}};
}
