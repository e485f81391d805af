/*
 * Draws a round progress indicator: a full circle as the track, with an arc on top of it whose
 * angle is progress out of max. Colors, progress, max and stroke width are read from XML
 * attributes during construction. onSizeChanged fills in the centre and radius that onDraw uses,
 * and setProgress triggers a redraw. A single Paint is reused for both strokes, with its color and
 * width switched between the two draws.
 */
package com.lorvatec.www.backgroundmusicforfourinch1.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lorvatec.www.backgroundmusicforfourinch1.R;

/**
 * 圆形的进度条
 */
public class CircleProgressBar extends View {
    // 数据成员
    protected Paint paint;
    /**
     * Centre and radius are in view pixels, set by onSizeChanged; until that runs they stay 0, so
     * a draw before layout uses a zero-size circle.
     */
    protected int centerX;
    protected int centerY;
    protected int radius;
    private int trackColor;
    private int progressColor;
    protected int progress;
    protected int max;
    /**
     * Both widths are read from the same cpb_width attribute, so track and progress strokes are
     * equally thick unless a subclass changes them.
     */
    private float trackWidth;
    private float progressWidth;

    // 构造器
    public CircleProgressBar(Context context) {
        // Every constructor ends in initAttributes, so the fields and the Paint exist before any
        // draw or setter call.
        this(context, null);
    }
    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }
    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    // 方法
    /**
     * 初始化自定义参数
     * @param context
     * @param attributeSet
     */
    private void initAttributes(Context context, AttributeSet attributeSet) {
        // If an attribute is absent, the default is track Color.BLUE, progress Color.GRAY,
        // progress 0, max 100, and width 3.0.
        TypedArray attributes = context.obtainStyledAttributes(attributeSet,
                R.styleable.circle_progress_bar);

        try {
            // getColor and getInt return the given default when the attribute is not set in XML;
            // getDimension converts a dimension such as 4dp to pixels.
            int trackColor = attributes.getColor(R.styleable.circle_progress_bar_cpb_track_color, Color.BLUE);
            int progressColor = attributes.getColor(R.styleable.circle_progress_bar_cpb_progress_color, Color.GRAY);
            int progress = attributes.getInt(R.styleable.circle_progress_bar_cpb_progress, 0);
            int max = attributes.getInt(R.styleable.circle_progress_bar_cpb_max, 100);

            this.progressWidth = attributes.getDimension(R.styleable.circle_progress_bar_cpb_width, 3.0f);
            this.trackWidth = attributes.getDimension(R.styleable.circle_progress_bar_cpb_width, 3.0f);

            // Setters are used instead of plain assignment so setProgress can clamp against the
            // max already stored.
            setTrackColor(trackColor);
            setProgressColor(progressColor);
            // If max is below progress, neither setter runs, and both fields stay at 0.
            if (max >= progress) {
                // max先设置，否则progress会被截断为0
                setMax(max);
                setProgress(progress);
            }

        } finally {
            // The TypedArray must be recycled even if a lookup throws, which is why it sits in
            // finally.
            attributes.recycle();
        }

        // Round caps make the ends of the progress arc rounded, and STROKE draws only outlines, so
        // the circle is a ring rather than a filled disc.
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    public int getProgressColor() {
        return progressColor;
    }

    protected float getSweepAngle() {
        // Maps progress onto degrees, for example 25 of 100 gives 90. If max is 0 the float
        // division gives infinity or NaN instead of throwing.
        return progress * 360.0f / max;
    }

    public int getTrackColor() {
        return trackColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Axis
        int left = centerX - radius;
        // The bounding square is 2 * radius on each side around the centre; drawArc needs it as a
        // RectF.
        int top = centerY - radius;
        int right = left + radius * 2;
        int bottom = top + radius * 2;

        paint.setColor(Color.RED);
        final RectF arcRectF = new RectF(left, top, right, bottom);
        // trackColor是track（轨道）的颜色。
        paint.setColor(trackColor);
        paint.setStrokeWidth(trackWidth);
        // 画轨道。注意centerX，centerY都在arcRectF的中心。radius是arcRectF的半径。
        canvas.drawCircle(centerX, centerY, radius, paint);
        // 画进度的颜色和宽度
        paint.setColor(progressColor);
        paint.setStrokeWidth(progressWidth);
        // Start angle 0 is the 3 o'clock position and a positive sweep goes clockwise, so 90
        // degrees fills the ring down to 6 o'clock.
        canvas.drawArc(arcRectF, 0, getSweepAngle(), false, paint);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int width = getWidth();
        int height = getHeight();
        // For a 200 x 100 view this gives centre (100, 50) and radius 50. Integer division drops
        // the half pixel on odd sizes, so 101 wide gives centerX 50.
        centerX = width / 2 ;
        centerY = height / 2 ;
        radius = Math.min(width, height)/2 ;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setProgress(int progress) {
        // Only values above max are clamped. A negative value is stored as given and gives a
        // negative sweep, which drawArc draws counter-clockwise.
        this.progress = progress > max ? max : progress;
        // 调用invalidate()方法出发ondraw回调
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    public void setTrackColor(int trackColor) {
        this.trackColor = trackColor;
    }

    @Override
    public String toString() {
        return "CircleProgressBar{" +
                "trackColor=" + trackColor +
                ", progressColor=" + progressColor +
                ", progress=" + progress +
                ", max=" + max +
                ", trackWidth=" + trackWidth +
                ", progressWidth=" + progressWidth +
                ", paint=" + paint +
                '}';
    }
}
