/*
 * Keeps one process-wide HTTP client and a live connected flag, and turns system broadcasts into
 * app events. The constructor reads the current connection state, registers a connectivity
 * receiver and a time/date receiver on the app context, and sets OkHttp timeouts. execute refuses
 * to make a call while the flag is false. A change in connectivity is posted on the default
 * EventBus, and a background time sync starts when the network comes back; a clock or date change
 * either starts a sync or calls updateFromElapsed.
 */
package com.brivirel.weather.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brivirel.weather.AppContext;
import com.brivirel.launcher.network.NoConnectionException;
import com.brivirel.weather.time.TimeManager;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class NetworkClient {

    public static enum ConnectionEvent {
    	NT_CONNECTED, NT_CONNECTION_LOST
    }

	public static final String TAG = NetworkClient.class.getSimpleName();

    private static volatile NetworkClient instance;

    /**
     * Double-checked locking: instance is volatile, so a thread that sees it non-null sees a fully
     * built client. Only the first creation starts a background time sync here.
     */
    public static NetworkClient getInstance() {
        if (instance == null) {
            synchronized (NetworkClient.class) {
                if (instance == null) {
                    instance = new NetworkClient(AppContext.getInstance());
                    TimeManager.getInstance().syncInBackground();
                }
            }
        }
        return instance;
    }

    private Context context;
    private final ConnectivityManager connectivityManager;
    private DateTimeReceiver timeReceiver;
    private ConnectivityReceiver connectivityReceiver;

    public OkHttpClient httpClient;
    /**
     * Written by the connectivity receiver and read by execute on any calling thread; volatile
     * makes each change visible without a lock.
     */
    public volatile boolean connected;

    private NetworkClient(final Context context) {
        this.context = context;
        connectivityManager = (ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        connected = isNetworkConnected();
        connectivityReceiver = new ConnectivityReceiver();
        this.context.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        httpClient = new OkHttpClient();
        httpClient.setConnectTimeout(15000, TimeUnit.MILLISECONDS);
        httpClient.setReadTimeout(12000, TimeUnit.MILLISECONDS);
        
		timeReceiver = new DateTimeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_DATE_CHANGED);
        this.context.registerReceiver(timeReceiver, filter);
    }

    /**
     * The string goes to the request builder unchanged, so it has to be a full URL that OkHttp can
     * parse.
     */
    public final String fetch(final String relativeURL) throws IOException {
        return execute(new Request.Builder().url(relativeURL).build());
    }

    public final String execute(final Request request) throws IOException {
    	// Fails at once from the cached flag rather than waiting out the 15000 ms connect timeout.
    	if (!connected) {
    		throw new NoConnectionException();
    	} else {
            final Response response = httpClient.newCall(request).execute();
            // An error page is no answer: its body is closed and the call fails.
            if (!response.isSuccessful()) {
                response.body().close();
                throw new IOException("Unexpected code " + response.code());
            }
            // string() reads the whole body into memory and closes it.
            return response.body().string();
    	}
    }
    
    private boolean isNetworkConnected() {
    	final NetworkInfo mobNetInfo = connectivityManager.getActiveNetworkInfo();
    	return (mobNetInfo != null && mobNetInfo.getState() == NetworkInfo.State.CONNECTED);
	}

    private final class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(final Context context, final Intent intent) {
        	final boolean nowConnected = isNetworkConnected();
        	// Only a real change of state is acted on, so repeated broadcasts for the same state
        	// post no duplicate events and start no extra syncs.
        	if (connected != nowConnected) {
        		connected = nowConnected;
        		EventBus.getDefault().post(connected ? ConnectionEvent.NT_CONNECTED : ConnectionEvent.NT_CONNECTION_LOST);
                if (connected) {
                    TimeManager.getInstance().syncInBackground();
                }
        	}
        }
    }

    
    private final class DateTimeReceiver extends BroadcastReceiver {
    	
		@Override
		public final void onReceive(Context context, Intent intent) {
            final TimeManager timeManager = TimeManager.getInstance();
            // While the time state is still UNDEFINED, a full sync is started; otherwise
            // updateFromElapsed is called instead.
            if (timeManager.state == TimeManager.TimeState.UNDEFINED) {
                timeManager.syncInBackground();
            } else {
                timeManager.updateFromElapsed();
            }
		}
    }
}
