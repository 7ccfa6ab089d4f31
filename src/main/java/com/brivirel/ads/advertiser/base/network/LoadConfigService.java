/*
 * Runs as a started service that, on the LOAD_AD_CONFIG action, downloads a JSON ad config from
 * the AD_CONFIG_URL extra with OkHttp, parses it with Gson, puts it in the AdConfigStore singleton
 * and the default SharedPreferences, then sends the AD_CONFIG_LOADED local broadcast. OkHttp's
 * callback hands each outcome to an anonymous ConfigRequest.Listener, which either stores the
 * config or handles the failure. On an UnknownHostException the service registers a
 * NetworkChangeReceiver and waits; onNetworkConnected removes that receiver and requests the URL
 * kept in configUrl again. A successful load and any other failure both end with stopSelf.
 */
package com.brivirel.ads.advertiser.base.network;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.brivirel.ads.advertiser.base.AdConfigStore;
import com.brivirel.ads.advertiser.base.params.AdConfig;

import com.google.gson.Gson;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

public class LoadConfigService extends Service implements NetworkChangeReceiver.ConnectivityCallback {

    /**
     * URL of the latest load, kept so onNetworkConnected can retry it; null until the first load.
     */
    private String configUrl;
    /**
     * Connectivity receiver registered after an unknown-host failure, or null when none is
     * waiting; only unregisterNetworkReceiver clears it.
     */
    private NetworkChangeReceiver receiver;

    @Override
    public void onCreate() {
        super.onCreate();
        if (Log.isLoggable("Advertiser", Log.DEBUG)) {
            Log.d("Advertiser", "onCreate");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Log.isLoggable("Advertiser", Log.DEBUG)) {
            Log.d("Advertiser", "onStartCommand");
        }
        // A null intent or one without an action starts no load, and any action other than
        // LOAD_AD_CONFIG is ignored.
        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case "com.brivirel.ads.advertiser.base.LOAD_AD_CONFIG":
                    loadAdConfig(this, intent.getStringExtra("AD_CONFIG_URL"));
                    break;
                default:
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only through started intents.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        if (Log.isLoggable("Advertiser", Log.DEBUG)) {
            Log.d("Advertiser", "onDestroy");
        }
        // Removes a receiver still waiting for the network so it does not outlive the service.
        unregisterNetworkReceiver();
        super.onDestroy();
    }

    @Override
    public final void onNetworkConnected() {
        if (Log.isLoggable("Advertiser", Log.INFO)) {
            Log.i("Advertiser", "onNetworkConnected. Load adConfig");
        }
        // Unregistering first means later connectivity broadcasts cannot start more requests while
        // this retry is in flight; a new receiver is registered only if the retry again hits an
        // unknown host.
        unregisterNetworkReceiver();
        loadAdConfig(this, configUrl);
    }

    /**
     * Returns at once: the request is enqueued, and both listener methods run later on OkHttp's
     * callback thread rather than the main thread.
     */
    private void loadAdConfig(Context context, String url) {
        configUrl = url;
        final ConfigRequest request = new ConfigRequest();
        request.listener = new ConfigRequest.Listener() {
            @Override
            public final void onConfigLoaded(AdConfig config) {
                final AdConfigStore store = AdConfigStore.getInstance(LoadConfigService.this);
                // The parsed config replaces the store's current one before it is persisted and
                // announced.
                store.config = config;

                String gsonString = new Gson().toJson(store.config);

                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(LoadConfigService.this);
                // The config is stored as JSON under advertiser_ad_config; apply commits it
                // asynchronously.
                sp.edit().putString("advertiser_ad_config", gsonString).apply();

                // Sent after the store and preferences are updated, so receivers can read the new
                // config from either.
                LocalBroadcastManager.getInstance(LoadConfigService.this)
                                .sendBroadcast(new Intent("com.brivirel.ads.advertiser.base.AD_CONFIG_LOADED"));
                // A loaded config stops the service; so does a failure other than an unknown host.
                stopSelf();
            }

            @Override
            public final void onLoadFailed(IOException e) {
                // Without a resolvable host, retry once the network comes back
                if (e instanceof UnknownHostException) {
                    // One receiver at a time: an earlier one is unregistered first.
                    unregisterNetworkReceiver();
                    receiver = new NetworkChangeReceiver();
                    receiver.listener = LoadConfigService.this;
                    registerReceiver(receiver, new IntentFilter ("android.net.conn.CONNECTIVITY_CHANGE"));
                } else {
                    stopSelf();
                }
            }
        };

        // 7 second timeouts
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(7000L, TimeUnit.MILLISECONDS)
                .readTimeout(7000L, TimeUnit.MILLISECONDS)
                .cache(new Cache(new File(context.getCacheDir(), "okAdStoreCache"), 10 * 1024 * 1024))
                .build();

        // Each load builds a new client whose HTTP cache, up to 10 * 1024 * 1024 = 10,485,760
        // bytes, lives in okAdStoreCache under the app's cache directory.
        client.newCall(new Request.Builder().url(url).build())
              .enqueue(new Callback() {
                  @Override
                  public final void onFailure(Call call, IOException e) {
                      if (Log.isLoggable("Advertiser", Log.WARN)) {
                          Log.w("Advertiser", "Request failed " + e.getMessage());
                      }
                      if (request.listener != null) {
                          request.listener.onLoadFailed(e);
                      }
                  }

                  @Override
                  public final void onResponse(Call call, Response response) {
                      // A response that is not successful is closed and reported as a failed load.
                      if (!response.isSuccessful()) {
                          if (Log.isLoggable("Advertiser", Log.ERROR)) {
                              Log.e("Advertiser", "Unexpected Code " + response);
                          }
                          response.close();
                          if (request.listener != null) {
                              // A status such as 404 becomes the IOException "Unexpected Code
                              // 404", which is not an UnknownHostException, so the service stops
                              // without a retry.
                              request.listener.onLoadFailed(new IOException("Unexpected Code " + response.code()));
                          }
                          return;
                      }
                      try {
                          // An IOException while reading here is logged and reported as a failed
                          // load.
                          String json = response.body().string();
                          AdConfig config = new Gson().fromJson(json, AdConfig.class);
                          if (Log.isLoggable("Advertiser", Log.INFO)) {
                              Log.i("Advertiser", "onRequestSuccess " + config);
                          }

                          if (request.listener != null) {
                              request.listener.onConfigLoaded(config);
                          }
                      } catch (IOException e) {
                          if (Log.isLoggable("Advertiser", Log.ERROR)) {
                              Log.e("Advertiser", e.getMessage(), e);
                          }
                          if (request.listener != null) {
                              request.listener.onLoadFailed(e);
                          }
                      }
                  }
              });
    }

    private void unregisterNetworkReceiver() {
        if (receiver != null) {
            // Clearing the listener keeps a broadcast already on its way to the old receiver from
            // triggering a load; with no receiver registered this does nothing.
            NetworkChangeReceiver current = receiver;
            unregisterReceiver(current);
            current.listener = null;
            receiver = null;
        }
    }
}
