/*
 * Fetches images over HTTP. openUrlStream opens a GET connection with an image-oriented Accept
 * header, a user agent and an optional extra header. The user agent comes from preferences or a
 * fixed fallback. It returns the body stream only for a 200 response, and the caller owns that
 * stream and must close it. downloadBitmap decodes that stream into a Bitmap and returns null for
 * a null url, a non-200 response or an I/O error. readStream drains a stream into one string.
 */
package app.browser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import app.util2.Analytics;
import app.util2.PrefsUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpImageLoader {
    public static final int DEFAULT_MODE = 0;
    public static InputStream openUrlStream(final String url, final String missingHeaderName, final String missingHeaderValue) throws IOException {

        InputStream is = null;
        try {
		    // call out to url for thumbnail
            final URL u = new URL(url);


            final String prefUA = PrefsUtils.userAgent;

            // TextUtils.isEmpty treats a null preference and an empty one alike, so either falls
            // back to the fixed desktop Safari user agent string.
            final String _user_agent = ( TextUtils.isEmpty(prefUA))?"Mozilla/5.0 (Macintosh; I Mac OS X 10_9_4) AppleWebKit/537.78.2 (KHTML, like Gecko) Version/7.0.6 Safari/537.78.2": prefUA;
            final HttpURLConnection conn = (HttpURLConnection) u.openConnection();

            conn.setRequestProperty("Accept", "application/xml;q=0.9,image/webp,*/*;q=0.8");
            conn.setRequestProperty("User-Agent", _user_agent);
            if (missingHeaderName!=null&&missingHeaderValue!=null) conn.setRequestProperty(missingHeaderName,missingHeaderValue);
            conn.setReadTimeout(60000);

            // verify response code
            int response = conn.getResponseCode();
            if (response != HttpURLConnection.HTTP_OK) {
                // Any error body is read and discarded before returning null.
                final InputStream errorStream = conn.getErrorStream();
                if (errorStream != null) readStream(errorStream);
                return null;
            }

            is = conn.getInputStream();
        } catch (IOException e) {
            // The original exception is kept as the cause, and the message gains the url.
            throw new IOException("Exception while calling URL:" + url, e);
        }

        return is;

    }
	
	public static String readStream(InputStream is) throws IOException {
		BufferedReader reader = null;
        try {
			reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line = null;

            // readLine drops line terminators, so lines are joined with nothing between them; a
            // body of two lines "a" and "b" comes back as "ab".
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

            reader.close();
            String response = sb.toString();
            return response;
        } finally {
			try{
				if (reader!=null) reader.close();
			}
			catch(Exception e) {
				Analytics.logError("m1.j0", e);
				e.getMessage();
				e.toString();
			}
        }
	}
	
	public static Bitmap downloadBitmap(String url) {
        Bitmap img = null;
        if (url != null) {
            InputStream stream = null;

            try {
                stream = openUrlStream(url, null, null);
                // BitmapFactory.decodeStream returns null for a null stream or undecodable data,
                // so a non-200 response ends as a null result rather than an exception.
                img = BitmapFactory.decodeStream(stream);
            } catch (IOException e) {
                e.getMessage();
                e.toString();
            } finally {

                try {
                    if (stream!=null) stream.close();
                } catch (Exception e) {
                    e.getMessage();
                    e.toString();
                }
            }
        }
        return img;
    }
}
