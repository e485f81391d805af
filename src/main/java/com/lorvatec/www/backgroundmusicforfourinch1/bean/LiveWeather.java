package com.lorvatec.www.backgroundmusicforfourinch1.bean;

/**
 * Current weather: description text, icon code and temperature. Each field is null until set.
 */
public class LiveWeather {

    private String text;
    private String code;
    private String temperature;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }
}
