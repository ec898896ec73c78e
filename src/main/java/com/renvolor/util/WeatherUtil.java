/*
 * Holds the current temperature, weather description, AQI value and AQI level as static strings
 * with preset defaults, read and written through static accessors.
 */
package com.renvolor.util;

public class WeatherUtil {

    private static String temperature = "30";//温度
    private static String weather = "多云";//天气状况
    private static String aqi = "100";//AQI指数
    private static String aqiLevel = "2";//AQI等级

    /**
     * Creating an instance resets all four shared fields to the defaults and discards anything
     * stored through the setters.
     */
    public WeatherUtil() {
        temperature = "30";
        aqi = "100";
        weather = "多云";
        aqiLevel = "2";
    }

    public static String getTemperature() {
        return temperature;
    }

    public static void setTemperature(String temperature) {
        WeatherUtil.temperature = temperature;
    }

    public static String getAqi() {
        return aqi;
    }

    public static void setAqi(String aqi) {
        WeatherUtil.aqi = aqi;
    }

    public static String getWeather() {
        return weather;
    }

    public static void setWeather(String weather) {
        WeatherUtil.weather = weather;
    }

    public static String getAqiLevel() {
        return aqiLevel;
    }

    public static void setAqiLevel(String aqiLevel) {
        WeatherUtil.aqiLevel = aqiLevel;
    }

}
