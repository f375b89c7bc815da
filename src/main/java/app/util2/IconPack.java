/*
 * Represents one installed icon pack and maps apps to its icons. The first successful loadIcons
 * call reads the pack's appfilter XML, from its xml resources or else from its assets. It records
 * each item's component-to-drawable pair in componentIcons and keeps iconback bitmaps in bitmaps.
 * Each call then looks up the app's launch component in that map and loads the drawable from the
 * pack's Resources. It falls back to a drawable named after the component, then to the caller's
 * default. packageName must be set before the first call; loadBitmap and loadDrawable depend on
 * resources, which loadIcons assigns.
 */
package app.util2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class IconPack{
    /**
     * Package of the icon pack itself, not of the app being themed; every resource lookup here
     * uses it.
     */
    public String packageName;
    public String appName;
    /**
     * Set only after the appfilter parse finishes without an exception; until then each loadIcons
     * call parses again, and the containsKey check keeps earlier entries from being counted twice.
     */
    public boolean loaded = false;
    /**
     * Keys are the raw component attribute strings from the appfilter. Lookups below use
     * ComponentName.toString(), so only entries written as ComponentInfo{package/class} match.
     */
    public final HashMap<String, String> componentIcons = new HashMap<>();
    public final List<Bitmap> bitmaps = new ArrayList<>();
    /**
     * Counts distinct component keys, one per first-seen item.
     */
    public int iconCount = 0;
    public Resources resources = null;
    // Parses the pack's appfilter once, then returns the pack's icon for the app or the given default.
    public Drawable loadIcons(Context c, String appPackageName, Drawable defaultDrawable) {

        if(!loaded){

            PackageManager pm = c.getPackageManager();
            try {
                // Throws NameNotFoundException if the pack is not installed; the outer catch then
                // leaves loaded false.
                resources = pm.getResourcesForApplication(packageName);
                int resourceId = resources
                        .getIdentifier("appfilter", "xml", packageName);
                XmlPullParser parser = null;
                // getIdentifier returns 0 when the pack has no res/xml/appfilter, so the assets
                // copy is tried instead.
                if (resourceId > 0)
                {
                    parser = resources.getXml(resourceId);
                }
                else {
                    try {
                        InputStream inputStream = resources.getAssets().open("appfilter.xml");


                        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                        factory.setNamespaceAware(true);
                        parser = factory.newPullParser();
                        parser.setInput(inputStream, "utf-8");

                    } catch (IOException e) {
                        // A missing assets file leaves parser null, so no entries are read but
                        // loaded is still set to true.
                        parser = null;
                    }
                }


                if(parser != null){
                    for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser
                            .next()) {
                        if (eventType == XmlPullParser.START_TAG) {

                            switch (parser.getName()) {
                                case "iconback":
                                    // Each attribute whose name starts with img (img1, img2, ...)
                                    // names one background image; images that are not bitmap
                                    // drawables are skipped.
                                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                                        if (parser.getAttributeName(i).startsWith(
                                                "img")) {
                                            Bitmap bmp = loadBitmap(parser.getAttributeValue(i));
                                            if (bmp != null)
                                                bitmaps.add(bmp);
                                        }
                                    }
                                    break;
                                case "iconmask":
                                    if (parser.getAttributeCount() > 0
                                            && parser.getAttributeName(0).equals(
                                            "img1")) {
                                        loadBitmap(parser.getAttributeValue(0));
                                    }
                                    break;
                                case "iconupon":
                                    if (parser.getAttributeCount() > 0
                                            && parser.getAttributeName(0).equals(
                                            "img1")) {
                                        loadBitmap(parser.getAttributeValue(0));
                                    }
                                    break;
                                case "scale":
                                    if (parser.getAttributeCount() > 0
                                            && parser.getAttributeName(0).equals(
                                            "factor")) {
                                        Float.parseFloat(parser.getAttributeValue(0));
                                    }
                                    break;
                                case "item":
                                    String componentName = null;
                                    String drawableName = null;

                                    // An item lacking either attribute keeps that value null; a
                                    // null component key is still stored once, since HashMap
                                    // accepts it.
                                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                                        if (parser.getAttributeName(i).equals(
                                                "component")) {
                                            componentName = parser.getAttributeValue(i);
                                        } else if (parser.getAttributeName(i).equals(
                                                "drawable")) {
                                            drawableName = parser.getAttributeValue(i);
                                        }
                                    }

                                    // The first mapping for a component wins; later duplicates in
                                    // the file are ignored.
                                    if (!componentIcons.containsKey(componentName)) {
                                        componentIcons.put(componentName, drawableName);
                                        iconCount++;
                                    }
                                    break;
                            }
                        }
                    }
                }
                loaded=true;

            }
            catch (Exception ex){
                FirebaseAnalytics analytics = Analytics.analytics;
            }
        }

        Drawable d = defaultDrawable;


        String component = null;

        PackageManager pm = c.getPackageManager();

        Intent i = pm.getLaunchIntentForPackage(appPackageName);
        // getLaunchIntentForPackage returns null for apps with no launcher activity, leaving
        // component null so only the default can be returned.
        if(i!=null) {
            component = pm.getLaunchIntentForPackage(appPackageName).getComponent().toString();
        }

        String drawableName = null;

        if(componentIcons != null)
            drawableName = componentIcons.get(component);

        // A mapped drawable that fails to load returns the default without trying the name-based
        // fallback.
        if(drawableName != null){
            Drawable draw = loadDrawable(drawableName);
            d = (draw != null) ? draw : d;
        }
        else if(component != null && resources != null){
            // Falls back to a drawable named after the component, e.g. com_example_app_mainactivity.
            int start = component.indexOf("{") + 1;
            int end = component.indexOf("}", start);

            // Without braces, start is 0 and end is -1, so no fallback is attempted.
            if(end > start){
                String iconName = component.substring(start, end).toLowerCase(
                        Locale.getDefault()).replace(".", "_").replace("/", "_");
                if (resources.getIdentifier(iconName, "drawable", packageName) > 0) {
                    Drawable draw = loadDrawable(iconName);
                    d = (draw != null) ? draw : d;
                }
            }
        }

        return d;
    }

    /**
     * Returns null when the name is not a drawable in the pack or the drawable is not a
     * BitmapDrawable, for example a vector.
     */
    public final Bitmap loadBitmap(String drawableName)
    {
        Bitmap bitmap = null;
        int id = resources.getIdentifier(drawableName, "drawable", packageName);
        if (id > 0) {
            Drawable drawable = androidx.core.content.res.ResourcesCompat.getDrawable(resources, id, null);
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            }
        }
        return bitmap;
    }

    /**
     * Returns any drawable type; an exception while loading is logged as error code 72 and gives
     * null.
     */
    public final Drawable loadDrawable(String drawableName){
        Drawable iconDrawable = null;
        int id = resources.getIdentifier(drawableName, "drawable", packageName);
        try {
            if (id > 0) {
                iconDrawable =  androidx.core.content.res.ResourcesCompat.getDrawable(resources, id, null);
            }
        } catch (Exception e) {
            Analytics.logIntEvent("mirolix_fatal_error", "error_code", 72);
        }

        return iconDrawable;
    }

}
