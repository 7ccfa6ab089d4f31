/*
 * Finds the device location in two ways: an approximate position from geo-IP servers, or a GPS fix
 * waited for on the calling thread. fetchGeoIpLocation tries each URL in App.GEO_URLS in order,
 * decrypting one server's body first. It builds a Location from the first JSON reply that has
 * latitude and longitude. GpsListener registers for GPS updates on the main looper and checks its
 * flags and last fix every 300 ms. When TimeoutTask runs on a Timer, it unregisters the listener
 * and sets timedOut, which ends that loop.
 */
package com.brivirel.weather.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.brivirel.weather.App;
import com.brivirel.weather.remote.NetworkClient;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class LocationFinder {
  public static final String TAG = LocationFinder.class.getSimpleName();
  public boolean hasGps;
  public Timer timer = new Timer();
  public LocationManager locationManager;
  private GpsListener gpsListener;

  public LocationFinder(Context context) {
    locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
    hasGps = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
    gpsListener = new GpsListener(this.locationManager);
  }

  /**
   * Returns null when every server fails. Any exception, including the one thrown for a missing
   * coordinate, moves on to the next URL.
   */
  public static Location fetchGeoIpLocation() {
    for (String geoUrl : App.GEO_URLS) {
      try {
        String json = null;
        if (geoUrl.equals("http://geoip.forecast-host.example/myip")) {
          // this server answers with an encrypted, Base64-encoded body
          String line = NetworkClient.getInstance().fetch(geoUrl);
          byte[] bytes = Base64.decode(line, Base64.DEFAULT);
          // A decryption failure throws into the catch below, so this server is then skipped just
          // like one that did not answer.
          byte[] decrypt = LocationFinder.decrypt(bytes);
          json = new String(decrypt, "UTF-8");
        }
        else {
          json = NetworkClient.getInstance().fetch(geoUrl);
        }
        JSONObject response = new JSONObject(json);

        if (!response.has("longitude") || !response.has("latitude")) {
          throw new Exception("Bad geoip response");
        }

        // The Location carries the provider name GEOIP. When the reply has an IP address, it goes
        // into the extras under "ip".
        Location location = new Location("GEOIP");
        location.setLatitude(response.getDouble("latitude"));
        location.setLongitude(response.getDouble("longitude"));
        if (response.has("ip")) {
          Bundle extras = new Bundle();
          extras.putString("ip", response.getString("ip"));
          location.setExtras(extras);
        }
        return location;
      }
      catch (Exception e) {
        // try the next server
      }
    }
    return null;
  }

  /**
   * Uses AES in CBC mode with PKCS5 padding, with the key and IV decoded from the Base64 constants
   * below. A mismatched key or IV, or truncated input, makes doFinal throw, for example
   * BadPaddingException.
   */
  private static byte[] decrypt(byte[] encryptedBytes) throws InvalidAlgorithmParameterException,
                                                              InvalidKeyException,
                                                              NoSuchAlgorithmException,
                                                              BadPaddingException,
                                                              IllegalBlockSizeException,
                                                              NoSuchPaddingException {
    byte[] decrypted = null;
    byte[] key;
    byte[] iv;
    try {
      key = Base64.decode("pS0gkGXUpvc6BMu+L8tNSiVCXi4zP3olyIWvzx7UdmQ=", Base64.DEFAULT);
      iv = Base64.decode("r6ytOAH1uiul78OWHga5pA==", Base64.DEFAULT);
    }
    catch (Exception e) {
      // Returns null when the constants cannot be decoded. The caller's new String then throws on
      // null, which sends it to the next server.
      return decrypted;
    }

    IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
    SecretKeySpec keySpec = new SecretKeySpec(key, "AES");

    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParameterSpec);
    decrypted = cipher.doFinal(encryptedBytes);
    return decrypted;
  }

  /**
   * Runs on a Timer thread. It stops the listener's GPS updates and sets timedOut, which ends
   * awaitLocation's loop within one 300 ms wait.
   */
  public static final class TimeoutTask extends TimerTask {
    GpsListener listener;

    public TimeoutTask(GpsListener listener) {
      this.listener = listener;
    }

    @Override
    public final void run() {
      listener.locationManager.removeUpdates(listener);
      listener.timedOut = true;
      Log.v(TAG, "Handler done");
    }
  }

  public static final class GpsListener implements LocationListener {
    LocationManager locationManager;
    /**
     * These fields are written from other threads and read by the polling loop, so they are
     * volatile to make changes visible without locking.
     */
    volatile boolean timedOut = false;
    private volatile boolean cancelled = false;
    private volatile Location lastLocation;

    public GpsListener(LocationManager locationManager) {
      this.locationManager = locationManager;
    }

    /**
     * Must not be called on the main thread. Updates are delivered on the main looper, so a
     * blocked main thread never receives a fix, and only timedOut or cancelled ends the loop.
     * Returns the latest fix, or null if none arrived before the loop ended.
     */
    public final Location awaitLocation() {
      locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this, Looper.getMainLooper());
      while (!(timedOut || cancelled)) {
        if (lastLocation != null) {
          break;
        }
        try {
          synchronized (this) {
            // Nothing in this class calls notify, so each wait just sleeps up to 300 ms before the
            // flags and lastLocation are checked again.
            wait(300);
          }
        }
        catch (InterruptedException ignore) {
        }
      }
      return lastLocation;
    }

    @Override
    public final void onLocationChanged(Location location) {
      // The first fix also unregisters the listener, so one fix ends the request.
      lastLocation = location;
      locationManager.removeUpdates(this);
    }

    @Override
    public final void onProviderDisabled(String provider) {
    }

    @Override
    public final void onProviderEnabled(String provider) {
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }
  }
}
