/*
 * One lyric line paired with the time point at which it applies. toString joins the two with a
 * colon; for example, 1500 and "Hello" give "1500:Hello".
 */
package com.lorvatec.www.backgroundmusicforfourinch1.bean;

public class Lyric {

    private int timePoint;

    private String content;

    public Lyric(int timePoint, String content) {
        this.timePoint = timePoint;
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public int getTimePoint() {
        return timePoint;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTimePoint(int timePoint) {
        this.timePoint = timePoint;
    }

    @Override
    public String toString() {
        return timePoint + ":" + content;
    }
}
