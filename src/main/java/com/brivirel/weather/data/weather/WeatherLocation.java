package com.brivirel.weather.data.weather;

import org.apache.commons.lang3.builder.ToStringBuilder;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

import com.brivirel.weather.locale.Language;
import com.brivirel.weather.data.ForecastProvider;
import com.brivirel.weather.remote.NetworkClient;
import com.brivirel.weather.time.TimeSyncAlarm;

/**
 * This class holds information about weather location - key, name, postal
 * code, coordinates, source, etc. Also contains information whether location
 * is saved
 *
 */
public final class WeatherLocation implements Serializable
{
	/**
	 * Built lazily by getCalendar from gmtOffsetMs, and dropped when the offset is set again.
	 */
	private TimeZone timeZone;

	/**
	 * key and source are only changed together, through setKey.
	 */
	String key = null;
	
	ForecastProvider source = ForecastProvider.UNKNOWN;

	String postalCode = null;

	/**
	 * Language used when fetching location details
	 */
	Language language;

	/**
	 * Localized name of this location, in local language
	 */
	String localizedName;

	/**
	 * Name of administrative area, in local language
	 */
	String adminArea;

	/**
	 * Country name in local language
	 */
	String country;

	/**
	 * Latitude of this location, in degrees
	 */
	double latitude;

	/**
	 * Longitude of this location, in degrees
	 */
	double longitude;

	/**
	 * GMT offset of this location, in milliseconds. -1 means that the
	 * GMT offset for this location is unknown
	 */
	long gmtOffsetMs;
	
	boolean isSaved;
	
	/**
	 * UNIX timestamp, in milliseconds
	 */
	long timestampMs;
	
    WeatherLocation()
    {
        this(Language.UNKNOWN);
    }

    /**
     * NaN coordinates make hasCoordinates false. A timestamp of -1 means unknown.
     */
    WeatherLocation(final Language language)
    {
        this(language, Double.NaN, Double.NaN, false, -1L);
    }

    /**
     * 
     * @param language
     *            Language used when fetching location details
     * @param latitude
     *            Latitude of this location in degrees
     * @param longitude
     *            Longitude of this location in degrees
     */
    public WeatherLocation(final Language language, final double latitude, final double longitude, final boolean isSaved, final long timeStamp)
    {
        this.latitude = latitude;
        this.longitude = longitude;
        // The offset always starts unknown; it is set later by setGmtOffset or fetchDetails.
        this.gmtOffsetMs = -1L;
        this.language = language;
        this.localizedName = null;
        this.adminArea = null;
        this.country = null;
        this.isSaved = isSaved;
        this.timestampMs = timeStamp;
    }

    /**
     * @param key Key of this location from associated provider
     * @param source Provider, associated with this location key
     */
    final void setKey(final String key, final ForecastProvider source)
    {
        this.key = key;
        this.source = source;
    }

    /**
     * Sets coordinates for this location. Might be called if details are
     * fetched from associated provider
     * @param latitude Latitude, in degrees
     * @param longitude Longitude, in degrees
     */
    final void setCoordinates(final double latitude, final double longitude)
    {
        this.latitude = latitude;
        this.longitude = longitude;
    }
	
	/**
	 * @return UNIX timestamp, in seconds
	 */
    public final long getTimestamp()
	{
        // -1 passes through. Other values are truncated, e.g. 1500 ms gives 1.
        return (this.timestampMs != -1L) ? (this.timestampMs / 1000L) : -1L;
	}

    /**
     * Uses the device zone when forced or when location is null. Otherwise it uses a fixed
     * "GMT+hh:mm" zone with no daylight-saving rules.
     */
    public static Calendar getCalendar(final WeatherLocation location, final boolean forceDeviceTimeZone)
    {
        TimeZone timezone = null;

        if (forceDeviceTimeZone || location == null)
        {
        	timezone = TimeZone.getDefault();
        }
        else
        {
        	if (location.timeZone == null)
        	{
                // Zero gets a minus sign, which is still a zero offset. The unknown value -1 also
                // yields "GMT-00:00".
                final String sign = (location.gmtOffsetMs > 0L) ? "+" : "-";
        	    final long offset = Math.abs(location.gmtOffsetMs);

        	    // For example, an offset of five and a half hours gives hour 5 and minute 30, so
        	    // "GMT+05:30". Leftover seconds are dropped.
        	    final long offsetHour = offset / TimeSyncAlarm.HOUR_MS;
        	    final long offsetMinute = (offset - (offsetHour * TimeSyncAlarm.HOUR_MS)) / TimeSyncAlarm.MINUTE_MS;

        		location.timeZone = TimeZone.getTimeZone(String.format(Locale.ENGLISH, "GMT%s%02d:%02d", sign, offsetHour, offsetMinute));
        	}

        	timezone = location.timeZone;
        }
        
        return Calendar.getInstance(timezone);
    }

    /**
     * @return GMT offset of this location, in seconds
     */
    public final long getGmtOffset()
	{
        // -1 passes through unscaled; 3600000 ms gives 3600.
        return gmtOffsetMs != -1L ? gmtOffsetMs / 1000L : -1L;
	}
	
	/**
	 * Sets GMT offset of this location, expressed in seconds
	 * @param gmtOffset GMT offset of this location, in seconds
	 */
	final void setGmtOffset(long gmtOffset)
	{
	    // A zone built for the old offset is dropped, so getCalendar builds it anew.
	    this.timeZone = null;
	    // The -1 marker is stored as is, not multiplied, so it stays recognisable.
	    if (gmtOffset == -1L)
	    {
	        this.gmtOffsetMs = -1L;
	    }
	    else
	    {
	        this.gmtOffsetMs = 1000L * gmtOffset;
	    }
    }

    /**
     * @return true if this location has proper coordinates, false otherwise
     */
    public final boolean hasCoordinates()
    {
        return !Double.isNaN(latitude) && !Double.isNaN(longitude);
    }

    @Override
    public final String toString()
    {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public final boolean equals(final Object obj)
    {
        if (obj != null && obj instanceof WeatherLocation)
        {
            final WeatherLocation otherLoc = (WeatherLocation)obj;
            
            // Locations are equal if any one of these matches: the same valid coordinates, the
            // same non-empty key with the same source, or the same non-empty postal code.
            if (
                    (!hasCoordinates() || latitude != otherLoc.latitude || longitude != otherLoc.longitude)
                &&
                    (
                            TextUtils.isEmpty(key) ||
                            !key.equals(otherLoc.key) ||
                            source != otherLoc.source
                    )
                &&
                    (
                            TextUtils.isEmpty(postalCode) ||
                            !postalCode.equals(otherLoc.postalCode)
                    )
            )
            {
                return false;
            }

            return true;
        }

        return false;
    }

    /**
     * Fetches location details from associated provider. Used to get proper
     * postal code, if necessary
     *
     * @throws Exception
     */
    public final void fetchDetails() throws Exception
    {
        String requestUrl = null;

        // Lookup order: a key whose source is ACCUWEATHER, then coordinates, then postal code.
        // With none of them an Exception is thrown.
        if (this.key != null && this.source == ForecastProvider.ACCUWEATHER)
        {
            requestUrl = String.format(Locale.ENGLISH,
                    "http://api.accuweather.com/locations/v1/%s.json?apikey=YOUR_API_KEY&language=%s&details=false",
                    this.key, this.language.localeTag);
        }
        else if (this.hasCoordinates())
        {
            requestUrl = String.format(
                    Locale.ENGLISH,
                    "http://api.accuweather.com/locations/v1/cities/geoposition/search.json?q=%s,%s&apikey=YOUR_API_KEY&language=%s&details=false",
                    Double.toString(this.latitude), Double.toString(this.longitude),
                    this.language.localeTag);
        }
        else if (this.postalCode != null)
        {
            requestUrl = String.format(Locale.ENGLISH,
                    "http://api.accuweather.com/locations/v1/%s.json?apikey=YOUR_API_KEY&language=%s&details=false",
                    this.postalCode, this.language.localeTag);
        }
        else
        {
            throw new Exception("unsupportedOperationException");
        }
        
        final String entity = NetworkClient.getInstance().fetch(requestUrl);
        final JSONObject json = new JSONObject(entity);
        // The response Type decides whether Key fills postalCode or key.
        if ("PostalCode".equals(json.getString("Type")))
        {
            this.postalCode = json.getString("Key");
        }
        else
        {
            setKey(json.getString("Key"), ForecastProvider.ACCUWEATHER);
        }
        
        // getString throws on a missing field, so only an empty localized name falls back to the
        // English one.
        String text = json.getString("LocalizedName");
        if (text == null || text.length() == 0)
        {
            text = json.getString("EnglishName");
        }
        this.localizedName = text;
        final JSONObject countryObject = json.getJSONObject("Country");
        text = countryObject.getString("LocalizedName");
        if (text == null || text.length() == 0)
        {
            text = countryObject.getString("EnglishName");
        }
        this.country = text;
        final JSONObject areaObject = json.getJSONObject("AdministrativeArea");
        text = areaObject.getString("LocalizedName");
        if (text == null || text.length() == 0)
        {
            text = areaObject.getString("EnglishName");
        }
        this.adminArea = text;
        final JSONObject positionObject = json.getJSONObject("GeoPosition");
        setCoordinates(positionObject.getDouble("Latitude"), positionObject.getDouble("Longitude"));
        final JSONObject timeZoneObject = json.getJSONObject("TimeZone");
        // The offset here is in hours and may be fractional: 5.5 becomes 19800000 ms. It is
        // written directly, not through setGmtOffset, which takes seconds.
        this.gmtOffsetMs = (long)(timeZoneObject.getDouble("GmtOffset") * 60.0 * 60.0 * 1000.0);
        this.timeZone = null;

        // A failed second lookup is only printed, and the details fetched above are kept. A
        // successful one may replace the key and source just set.
        try
        {
            WeatherLiveLookup.lookupWeatherLiveId(this);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

}
