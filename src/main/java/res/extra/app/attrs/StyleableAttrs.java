package res.extra.app.attrs;

import com.lorvatec.www.backgroundmusicforfourinch1.R;

/**
 * Attribute arrays of CircleSeekBar (0 thumb) and ClockView (0 date size, 1 dot colour, 2 dot
 * radius, 3 time colour, 4 tick colour, 5 tick length, 6 stroke width, 7 time size), declared in
 * res/values/attrs.xml.
 */
public class StyleableAttrs {
    public static final int[] circle_seek_bar = R.styleable.circle_seek_bar;
    public static final int[] ClockView = R.styleable.ClockView;
}
