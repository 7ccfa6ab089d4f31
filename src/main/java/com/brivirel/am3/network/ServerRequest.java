/*
 * Talks to the am3 backend through one OkHttp client with 15-second connect and read timeouts,
 * shared by every call on an instance. lookup downloads the spot's config, parses it with
 * ConfigParser and keeps the raw text in a file per app key, so a later failed download can fall
 * back to it. send posts a copy of the caller's JSON with the app key added and returns the body
 * text.
 */
package com.brivirel.am3.network;

import android.app.Application;

import com.brivirel.am3.core.SdkState;
import com.brivirel.am3.core.SpotConfig;
import com.brivirel.am3.promo.Config;
import com.brivirel.am3.util.AppPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import storage.KeyValueStore;

/**
 * The am3 backend: the config file for the app, and the event endpoints. Both speak plain JSON
 * over HTTP(S).
 */
public final class ServerRequest {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final Application application;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    public ServerRequest(Application application) {
        this.application = application;
    }

    /**
     * The config for the spot: downloaded, or the last good copy when the download fails; null
     * when there is neither or it does not parse.
     */
    public Config lookup(SpotConfig spot) {
        // There is one cache file per app key and the config name is not part of its name, so two
        // spots with the same key but different config names share the file.
        File cache = new File(application.getFilesDir(), "am3_config_" + spot.appKey + ".json");
        // The first %s in uploadUrl takes the app key and the second takes the config name.
        String url = String.format(SdkState.getConfig().uploadUrl, spot.appKey, spot.configName);
        String body = null;
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            // A non-2xx status leaves body null, the same as a network error, so both fall back to
            // the cache.
            if (response.isSuccessful()) body = response.body().string();
        } catch (IOException e) {
            // the last good copy is used
        }
        ConfigParser parser = new ConfigParser();
        KeyValueStore store = new KeyValueStore(AppPrefs.getAppPreferences());
        Config config = body == null ? null : parser.parse(store, new StringReader(body));
        // Only text that parses into a config overwrites the cache, so a bad download never
        // replaces the last good copy.
        if (config != null) {
            try (FileOutputStream out = new FileOutputStream(cache)) {
                out.write(body.getBytes(UTF8));
            } catch (IOException e) {
                // kept for this session only
            }
            return config;
        }
        // Reached when the download failed or did not parse; the cached text is parsed again with
        // the same parser and store.
        if (!cache.isFile()) return null;
        try {
            // The file is read whole into an array of its length, then decoded as UTF-8.
            byte[] bytes = new byte[(int) cache.length()];
            try (java.io.FileInputStream in = new java.io.FileInputStream(cache)) {
                int read = 0;
                while (read < bytes.length) read += in.read(bytes, read, bytes.length - read);
            }
            return parser.parse(store, new StringReader(new String(bytes, UTF8)));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Posts the payload, with the api key, to the endpoint and returns the response body ("" for
     * an empty one).
     */
    public String send(String endpoint, SpotConfig spot, JSONObject json)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        // The caller's object is copied through its JSON text, so adding api_key never changes it;
        // a null json gives a payload holding only the key.
        JSONObject payload = json != null ? new JSONObject(json.toString()) : new JSONObject();
        payload.put("api_key", spot.appKey);
        // For example, endpoint "events" is posted to frontendUrl followed by "/events".
        Request request = new Request.Builder()
                .url(SdkState.getConfig().frontendUrl + "/" + endpoint)
                .post(RequestBody.create(JSON, payload.toString()))
                .build();
        // try-with-resources closes the response after its body is read; the status code is not
        // checked, so an error body is returned like a success.
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** Runs the request and closes its response. */
    public void execute(Request request) throws IOException {
        // The body is never read, and closing the response releases its connection.
        client.newCall(request).execute().close();
    }
}
