/*
 * Downloads an image from a URL on a background thread, decodes it, and stores a base64 copy in
 * app preferences. It then hands the bitmap, or null on any failure, to the listener on the main
 * thread.
 */
package com.melnebex.view.home.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.utils.Utils;

import java.io.InputStream;
import java.net.URL;

public class LogoLoaderTask extends AsyncTask<Void, Void, Bitmap> {

    private final LogoLoaderListener listener;
    private final String url;
    private final AppPreferencesUtils preferences;

    public LogoLoaderTask(String url, Context context, LogoLoaderListener listener) {
        this.listener = listener;
        this.url = url;
        this.preferences = AppPreferencesUtils.getInstance(context);
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        Bitmap bmp = null;
        // try-with-resources closes the stream; any exception from URL, network or decoding is
        // swallowed and null is returned.
        try (InputStream in = new URL(url).openConnection().getInputStream()) {
            bmp = BitmapFactory.decodeStream(in);
            // The stored logo is replaced only after a successful decode, so a failed download
            // keeps the previous one.
            if(bmp != null){
                String encodedLogo = Utils.encodeTobase64(bmp);
                preferences.setEncodedLogo(encodedLogo);
            }
        } catch (Exception e) { }
        return bmp;

    }

    @Override
    protected void onPostExecute(Bitmap bmp) {
        // The listener must handle a null bitmap.
        listener.onImageLoaded(bmp);
    }

    public interface LogoLoaderListener {
        void onImageLoaded(Bitmap bmp);
    }
}
