/*
 * Maps numeric provider codes to forecast providers. fromCode returns UNKNOWN for any code that no
 * other constant carries, and getDefault picks WEATHER_LIVE.
 */
package com.brivirel.weather.data;

public enum ForecastProvider {
  ACCUWEATHER(0),
  FORECA(1),
  WEATHER_LIVE(2),
  UNKNOWN(-1);

  public static ForecastProvider fromCode(int code) {
    for (ForecastProvider p : ForecastProvider.values()) {
      if (p.code == code) {
        return p;
      }
    }
    return UNKNOWN;
  }

  public static ForecastProvider getDefault() {
    return WEATHER_LIVE;
  }

  ForecastProvider(int i) {
    this.code = i;
  }

  public final int code;
}
