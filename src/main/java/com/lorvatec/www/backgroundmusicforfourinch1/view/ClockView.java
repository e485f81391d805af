/*
 * Draws a dial of 120 ticks, 3 degrees apart, with a dot that sweeps once per minute in step with
 * the seconds of the system clock, and the current time and date centred inside. startAnimation
 * must be called to make it move: a linear ValueAnimator supplies angle and tickFraction, while
 * onDraw reposts itself every 100 ms as long as that animator runs and paints whatever values it
 * last left. onSizeChanged fixes the square dial bounds and the text positions, and drawTexts
 * reformats the text once a minute and reruns that layout.
 */
package com.lorvatec.www.backgroundmusicforfourinch1.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.lorvatec.www.backgroundmusicforfourinch1.R;
import com.lorvatec.www.backgroundmusicforfourinch1.Utility.DisplayUtils;
import com.lorvatec.www.backgroundmusicforfourinch1.Utility.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ClockView extends View {

    /**
     * Length multipliers of tickLength for the 14 ticks around the dot, with adjacent entries
     * blended by scaleFraction. The peak 1.75 matches the factor of tickOuterLength, so the
     * longest tick ends exactly at bounds.top.
     */
    private static final float[]SCALES={1.0F,1.1F,1.21F,1.32F,1.452F,1.551F,1.6827F,1.75F,1.6827F,1.551F,1.452F,1.32F,1.21F,1.1F,1.0F};
    private static final String TAG=ClockView.class.getSimpleName();

    private Paint paint;

    private ValueAnimator animator;

    private Calendar calendar;

    private long lastUpdateMillis;

    private SimpleDateFormat dateFormat;

    private Rect bounds;

    /**水平居中的屏幕X坐标*/
    private int centerX;

    /**垂直居中的屏幕Y坐标*/
    private int centerY;

    /**
     * 时钟动画的当前角度
     */
    private float angle;
    /**
     * Degrees the dial had already reached when the animation started, six per elapsed second of
     * the current minute; it is added to every animated value.
     */
    private float angleOffset;
    /**
     * How far, from 0 to just under 3 degrees, the angle has moved into its current 3-degree tick
     * slot; onDraw uses it both to keep the ticks on a fixed grid and to blend the bulge.
     */
    private float tickFraction;

    private String timeText;
    private String dateText;
    /**timeX表示当前时间text左下角的X坐标；dateX同理。timeY 表示当前时间text基线的Y坐标；dateY同理*/
    private int timeX;
    private int dateX;
    private int timeY;
    private int dateY;

    /**
     * 时间的画笔大小
     */
    private int timeSize;
    /**
     * 日期的画笔大小
     */
    private int dateSize;
    /**
     * 红点的半径
     */
    private int dotRadius;

    /**
     * 红点的X坐标
     */
    private int dotX;
    /**
     * 红点的Y坐标
     */
    private int dotY;

    /**表盘的指针的长度*/
    private int tickLength;
    /**表盘的指针外端到表盘顶部的距离*/
    private int tickOuterLength;

    /**表盘的指针的粗细*/
    private int strokeWidth;

    /**时间和日期的颜色*/
    private int timeColor;
    private int dotColor;
    /**表盘的指针的颜色*/
    private int tickColor;


    public ClockView(Context context){
        this(context,null);
    }

    public ClockView(Context context,AttributeSet attrs){
        this(context,attrs,0);
    }

    public ClockView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context,attrs,defStyleAttr);
        TypedArray ta=context.obtainStyledAttributes(attrs, R.styleable.ClockView);
        timeColor=ta.getColor(R.styleable.ClockView_clock_time_color,0xffffffff);
        timeSize=ta.getDimensionPixelSize(R.styleable.ClockView_clock_time_size, DisplayUtils.dpToPx(context,60));
        dateSize=ta.getDimensionPixelSize(R.styleable.ClockView_clock_date_size,DisplayUtils.dpToPx(context,20));
        dotRadius=ta.getDimensionPixelSize(R.styleable.ClockView_clock_dot_radius,DisplayUtils.dpToPx(context,6));
        dotColor=ta.getColor(R.styleable.ClockView_clock_dot_color,0xffff0000);
        strokeWidth=ta.getDimensionPixelSize(R.styleable.ClockView_clock_stroke_width,DisplayUtils.dpToPx(context,2));
        tickLength =ta.getDimensionPixelSize(R.styleable.ClockView_clock_tick_length,DisplayUtils.dpToPx(context,14));
        // The extra 0.75 of tickLength leaves room between the ring and the top of the bounds for
        // the longest deformed tick.
        tickOuterLength =(int)(tickLength *1.75F);
        tickColor =ta.getColor(R.styleable.ClockView_clock_tick_color,0xffffffff);
        ta.recycle();


        initPaints();
    }

    private void initPaints(){
        bounds=new Rect();
        paint=new Paint();
        paint.setAntiAlias(true);

        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);

        calendar=Calendar.getInstance();

        //当前的语言环境
        Locale locale=Locale.getDefault();
        // Both patterns put the time before a newline and the date after it; getLatestTimeDateText
        // relies on that newline to split them.
        String dateFormatStr=locale.getLanguage().startsWith("en")?"HH:mm\nMMM d yyyy EEEE":"HH:mm\nyyyy年M月d号 EEEE";
        dateFormat=new SimpleDateFormat(dateFormatStr,locale);
        getLatestTimeDateText();
    }

    private void getLatestTimeDateText(){
        String timeDateText=dateFormat.format(calendar.getTime());
        int spliter=timeDateText.indexOf('\n');
        timeText=timeDateText.substring(0,spliter);
        dateText=timeDateText.substring(spliter+1);
    }


    /**
     * 开始动画：根据系统的时间调整当前时钟的指针的初始的角度，并开启动画
     */
    public void startAnimation(){
        //先停止动画，再开启新的动画
        stopAnimation();

        // One pass is a full turn; with the 60000 ms duration and the linear interpolator that is
        // 6 degrees per second.
        animator=ValueAnimator.ofFloat(0.0F,360.0F);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle=(Float)animation.getAnimatedValue();
                // Example: started 15.5 s past the minute, angleOffset is 93, so an animated value
                // of 300 gives 393 % 360 = 33, the position for 5.5 s past the next minute.
                angle+=angleOffset;
                angle%=360.0F;

                // The listener only stores values and never invalidates; the view is repainted by
                // the 100 ms loop that onDraw keeps going.
                tickFraction=angle%3.0F;
            }
        });

        animator.setDuration(60000L);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                long currentMillis=System.currentTimeMillis();
                calendar.setTimeInMillis(currentMillis);
                getLatestTimeDateText();
                angleOffset=(6.0F*(calendar.get(Calendar.SECOND)+calendar.get(Calendar.MILLISECOND)/1000.0F));
                // Marks the start of the current minute, so drawTexts next refreshes the text when
                // the minute rolls over.
                lastUpdateMillis=currentMillis-calendar.get(Calendar.SECOND)*1000-calendar.get(Calendar.MILLISECOND);
            }
        });

        animator.start();
        LogUtils.printDebugLog(TAG," isStarted: "+animator.isStarted()+" isRunning: "+animator.isRunning());
        // Starts the repaint loop; from here on, onDraw schedules each following frame itself.
        postInvalidateDelayed(100L);
    }

    public void stopAnimation(){
        if(animator!=null){
            // Listeners are removed before cancel, so cancelling delivers no callbacks to them;
            // setting the field to null also ends the repaint loop, because onDraw only reposts
            // while the animator is non-null and running.
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator.cancel();
            animator=null;
        }
    }


    /**
     * 画红点(按照时钟的指针的位置画)
     * 画表盘的指针
     */
    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);

        //指针的缩放比例：在当前一格(3度)内已转过的比例
        final float scaleFraction=tickFraction/3.0F;
        //指针的外端的Y坐标
        final int outerBoundTick=bounds.top+ tickOuterLength;

        canvas.save();
        // Positive rotation is clockwise about the dial centre, so the dot drawn at the top
        // follows the angle.
        canvas.rotate(angle,centerX,centerY);

        //画出跟随指针转动的小红点
        paint.setColor(dotColor);
        canvas.drawCircle(dotX,dotY,dotRadius,paint);

        //指针转动到变形的初始位置(刚好转动的指针的下一个指针开始变形)，"-tickFraction"是为了保证变换前后指针的位置不变
        canvas.rotate(-tickFraction-(SCALES.length-1-2)/2.0F*3,centerX,centerY);
        //画出变形的指针
        paint.setColor(tickColor);
        for(int i=SCALES.length-1-1;i>=0;i--){
            // Each tick blends toward its clockwise neighbour's scale: at scaleFraction 0 the tick
            // for i=7 is 1.75 and the one for i=6 is 1.6827, and at 1 they have swapped, so the
            // bulge moves one tick per 3 degrees without jumping.
            float length= tickLength *(SCALES[i]+(SCALES[i+1]-SCALES[i])*scaleFraction);
            canvas.drawLine(centerX,outerBoundTick,centerX,outerBoundTick-length,paint);
            //转动的指针的角度
            canvas.rotate(3,centerX,centerY);
        }


        //画出正常的指针
        final int innerBoundTick=bounds.top+ tickOuterLength - tickLength;
        //剩余的位置画出正常长度的指针
        for(int i=0;i<120-(SCALES.length-1);i++){
            // 106 plain ticks fill the rest, so together with the 14 above, all 120 slots of 3
            // degrees go once around the circle.
            canvas.drawLine(centerX,outerBoundTick,centerX,innerBoundTick,paint);
            //转动的指针的角度
            canvas.rotate(3,centerX,centerY);
        }

        canvas.restore();
        //画文字
        drawTexts(canvas);

        if(animator!=null&&animator.isRunning()){
            postInvalidateDelayed(100L);
        }
    }

    private void drawTexts(Canvas canvas){
        long currentMillis=System.currentTimeMillis();
        //每隔1分钟更新一次日期和时间
        if(Math.abs(currentMillis-lastUpdateMillis)>=60000L){
            // Because of Math.abs this also refreshes when the clock is set back by a minute or
            // more. The mark is the start of this minute, so the next refresh comes at the next
            // minute however late in this one the frame came.
            lastUpdateMillis=currentMillis-currentMillis%60000L;
            calendar.setTimeInMillis(currentMillis);
            getLatestTimeDateText();
            // The new texts may be wider or narrower: centre them again.
            onSizeChanged(getWidth(),getHeight(),getWidth(),getHeight());
        }

        paint.setColor(timeColor);
        paint.setTextSize(timeSize);
        canvas.drawText(timeText,timeX,timeY,paint);

        paint.setTextSize(dateSize);
        canvas.drawText(dateText,dateX,dateY,paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        int parentWidth=widthMeasureSpec;
        int parentWidthMode=MeasureSpec.getMode(widthMeasureSpec);
        int parentHeight=heightMeasureSpec;
        int parentHeightMode=MeasureSpec.getMode(heightMeasureSpec);

        //未指定确切尺寸时默认使用260dp
        if(parentWidthMode!=MeasureSpec.EXACTLY){
            parentWidth=MeasureSpec.makeMeasureSpec(DisplayUtils.dpToPx(getContext(),260),MeasureSpec.EXACTLY);
        }

        if(parentHeightMode!=MeasureSpec.EXACTLY){
            parentHeight=MeasureSpec.makeMeasureSpec(DisplayUtils.dpToPx(getContext(),260),MeasureSpec.EXACTLY);
        }

        setMeasuredDimension(parentWidth,parentHeight);
    }


    @Override
    protected void onSizeChanged(int w,int h,int oldw,int oldh){
        super.onSizeChanged(w,h,oldw,oldh);

        // Example: w 400 and h 300 give a 300 px square offset by (50, 0), so the centre is (200,
        // 150).
        int diameter=w>h?h:w;

        bounds.set(0,0,diameter,diameter);
        int xOffset=(w-diameter)/2;
        int yOffset=(h-diameter)/2;
        bounds.offset(xOffset,yOffset);

        centerX=bounds.centerX();
        centerY=bounds.centerY();

        //红点位于表盘最上面的指针的下方
        dotX=centerX;
        // The dot's top edge sits one dotRadius below the outer end of the ticks.
        dotY=bounds.top+ tickOuterLength +dotRadius*2;


        paint.setTextSize(timeSize);
        Rect timeTextRect=new Rect();
        // Text widths come from the current text (drawTexts calls this again when it changes);
        // the time, a 10 px gap and the date form one block centred vertically on centerY.
        paint.getTextBounds(timeText,0,timeText.length(),timeTextRect);

        paint.setTextSize(dateSize);
        Rect dateTextRect=new Rect();
        paint.getTextBounds(dateText,0,dateText.length(),dateTextRect);

        int timeTextHeight=timeTextRect.height();
        int dateTextHeight=dateTextRect.height();
        final int MARGIN_OF_TEXTS=10;

        //timeY表示当前时间text基线的Y坐标
        int y=centerY-(timeTextHeight+dateTextHeight+MARGIN_OF_TEXTS)/2;
        timeX=centerX-timeTextRect.width()/2;
        // The time baseline goes one measured text height below the top of the block, and the date
        // baseline a further gap plus the date height below that.
        timeY=y+timeTextHeight;
        dateX=centerX-dateTextRect.width()/2;
        dateY=timeY+MARGIN_OF_TEXTS+dateTextHeight;
    }

}
