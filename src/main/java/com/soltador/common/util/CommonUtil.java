package com.soltador.common.util;

import android.content.Context;
import android.graphics.Typeface;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Helpers that need the application context, which init stores once from the Application before
 * any screen opens.
 */
public class CommonUtil {

    private static final int TIMEOUT_MILLIS = 15000;

    private static Context mContext;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Loads a typeface from the assets, e.g. "fonts/Roboto-Regular.ttf".
     */
    public static Typeface getTypeFace(String assetPath) {
        return Typeface.createFromAsset(mContext.getAssets(), assetPath);
    }

    /**
     * Fetches url with a GET and returns the body as UTF-8 text, or null when the request fails or
     * the status is not 2xx. It blocks, so callers run it off the main thread (HttpClient).
     */
    public static String loadStringFromURL(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int size;
            while ((size = in.read(buffer)) != -1) {
                out.write(buffer, 0, size);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            Logger.print(e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
