/*
 * Keeps one process-wide FirebaseAnalytics instance and turns an event with at most one string or
 * int parameter into a Bundle that is passed to that instance's a.b call. init must run first with
 * a Context. Until it does, or if getInstance fails, each log call builds its Bundle and returns
 * without sending it. Exceptions thrown by the send are swallowed. stackTraceToString renders an
 * exception's trace as text.
 */
package app.util2;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

public class Analytics {

    /**
     * Null until init succeeds; both log methods test it before sending.
     */
    public static FirebaseAnalytics analytics;

    public static void logEvent(String eventName, String parameterName, String value) {
        Bundle bundle = new Bundle();
        // The parameter is added only when both its name and its value are non-empty. If either is
        // missing, the event is still sent, just with no parameters.
        if(!TextUtils.isEmpty(parameterName) && !TextUtils.isEmpty(value)){
            bundle.putString(parameterName, value);
        }
        if(analytics != null){
            try {
                analytics.a.b(null, eventName, bundle, false, true, null);
            } catch (Exception e){}
        }
    }

    public static void logIntEvent(String eventName, String parameterName, int value) {
        Bundle bundle = new Bundle();
        // Unlike logEvent, any int value, including 0, is sent; only an empty parameter name drops
        // it.
        if (!TextUtils.isEmpty(parameterName)) {
            bundle.putInt(parameterName, value);
        }
        if(analytics != null){
            try {
                analytics.a.b(null, eventName, bundle, false, true, null);
            } catch(Exception e){}
        }
    }

    public static String stackTraceToString(Exception e) {
        try{
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            return sw.toString();
        }catch (Exception ex) {
            ex.printStackTrace();
            return "Unable to convert stack trace to string";
        }
    }
    public static void init(Context context) {
        try{
            if(analytics == null){
                analytics = FirebaseAnalytics.getInstance(context);
            }
        }catch (Exception e ) {

        }
    }


    public static void logError(String code, Throwable throwable) {
        HashMap<String, String> props = new HashMap<>();
        String stackTrace = Log.getStackTraceString(throwable);
        String errorMessage = throwable.getMessage();
    }

}
