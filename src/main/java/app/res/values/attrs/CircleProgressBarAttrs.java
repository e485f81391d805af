package app.res.values.attrs;

import com.lorvatec.www.backgroundmusicforfourinch1.R;

/**
 * Attribute array of CircleProgressBar: 0 max, 1 progress, 2 progress colour, 3 start angle,
 * 4 track colour, 5 width (res/values/attrs.xml).
 */
public class CircleProgressBarAttrs {
    public static final int[] circle_progress_bar = R.styleable.circle_progress_bar;
}
