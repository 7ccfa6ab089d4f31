package com.brivirel.weather.data.weather;

import android.util.Base64;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

import com.brivirel.weather.data.ForecastProvider;
import com.brivirel.weather.remote.AesDecryptor;
import com.brivirel.weather.remote.NetworkClient;

final class WeatherLiveLookup
{
    /**
     * The response is Base64 text holding AES-encrypted JSON. If it has "id", that value
     * replaces the key with source WEATHER_LIVE; otherwise the location is unchanged. All failures
     * propagate to the caller.
     */
    static void lookupWeatherLiveId(final WeatherLocation location) throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException
    {
        final String requestUrl = String.format(Locale.ENGLISH, "http://locations.example/api/location?ltd=%s&lng=%s", String.valueOf(location.latitude), String.valueOf(location.longitude));
        final String decoded = AesDecryptor.decrypt(Base64.decode(NetworkClient.getInstance().fetch(requestUrl), Base64.DEFAULT));
        final JSONObject locationsObject = new JSONObject(decoded);
        if (locationsObject.has("id"))
        {
            location.setKey(locationsObject.getString("id"), ForecastProvider.WEATHER_LIVE);
        }
    }
}
