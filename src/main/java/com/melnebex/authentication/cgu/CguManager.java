/*
 * Fetches the terms-of-use text for a given version from the server, keeps a local copy of it and
 * can read that copy back. getCgu sends the API key as a header and the version as a parameter
 * through the shared Volley queue. On success, a response not flagged up to date has its content
 * written to a private app file before the listener is called. On failure, the error is logged and
 * mapped to an int code. getCguFromFile later returns the text last saved to that file.
 */
package com.melnebex.authentication.cgu;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.melnebex.networking.ConstantsKt;
import com.melnebex.networking.GetRequest;
import com.melnebex.networking.NetworkingErrorManager;
import com.melnebex.networking.VolleyManager;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class CguManager {

    /**
     * Name of the private app-storage file written by saveCguInFile and read by getCguFromFile.
     */
    private static final String CGU_FILENAME = "cgualtima";

    public void getCgu(String apiKey, final Context context, int version, final CguListener listener) {

        HashMap<String, String> headers = new HashMap<>();
        headers.put("MelneBex-API-Key", apiKey);

        HashMap<String, String> params = new HashMap<>();
        params.put("version", String.valueOf(version));

        GetRequest<CguResponse> request = new GetRequest<>("dq-get-cgu",
                "https://api.service.example/v2/customer/cgu",
                CguResponse.class,
                (CguResponse response) -> {
                    // An up-to-date response leaves the saved copy alone, and any other response
                    // replaces it. The listener hears of success either way, even if saving
                    // failed, because saveCguInFile only logs its errors.
                    if(!response.isUptodate()){
                        saveCguInFile(context, response);
                    }
                    listener.success(response);
                },
                (VolleyError error) -> {
                    ConstantsKt.writeErrorLog("dq-get-cgu", error);
                    listener.error(NetworkingErrorManager.manageError(error));
                }, params, headers);

        VolleyManager.getInstance(context).addToRequestQueue(request);
    }

    public interface CguListener {
        public void success(CguResponse response);
        public void error(int errorCode);
    }

    private void saveCguInFile(Context context, CguResponse response){
        FileOutputStream outputStream;
        try {
            // The old file is removed first. The text is encoded with the platform default
            // charset, which is the same one the reader in getCguFromFile decodes with.
            context.deleteFile(CGU_FILENAME);
            outputStream = context.openFileOutput(CGU_FILENAME, Context.MODE_PRIVATE);
            outputStream.write(response.getContent().getBytes());
            outputStream.close();
        } catch (Exception e) {
            Log.e("MelneBex lib", "Couldn't save CGU file");
        }
    }

    public String getCguFromFile(Context context) throws IOException {
        InputStream inputStream = null;
        try {
            // A missing file is ignored here and leads to the null return below. Read errors after
            // the file is opened still propagate as IOException.
            inputStream = context.openFileInput(CGU_FILENAME);
        } catch (FileNotFoundException e) {
        }

        if (inputStream != null) {
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder stringBuilder = new StringBuilder();

            // Characters are read one by one so line terminators are kept as saved.
            int readChar;
            while ((readChar = bufferedReader.read()) != -1) {
                stringBuilder.append((char) readChar);
            }

            inputStream.close();
            return stringBuilder.toString();
        }
        return null;
    }
}
