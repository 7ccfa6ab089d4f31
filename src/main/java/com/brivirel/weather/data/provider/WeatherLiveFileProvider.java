package com.brivirel.weather.data.provider;

import android.support.v4.content.FileProvider;

/**
 * Hands the widget pictures in the cache folders to the home screen as content URIs
 * (authority com.brivirel.weather.fileprovider, paths in res/xml/weather_file_paths.xml).
 */
public class WeatherLiveFileProvider extends FileProvider {
}
