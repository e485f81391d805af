/*
 * Moves and resizes one view so it lands over another view's on-screen box, optionally enlarged by
 * an offset. A single lazily created instance holds the current AnimatorSet, so starting a new
 * transition cancels one still running. X and Y are animated directly, while width and height are
 * applied through layout params in update listeners. All four animators run together for 150 ms,
 * and fromView is made visible when the animation starts, ends or is cancelled.
 */
package com.lorvatec.www.backgroundmusicforfourinch1.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.lorvatec.www.backgroundmusicforfourinch1.Utility.LogUtils;

/**
 * View的动画
 */
public class ViewTransitionAnimator {
    // 数据成员
    private static ViewTransitionAnimator instance;
    private static final String logTag = ViewTransitionAnimator.class.getSimpleName();
    private AnimatorSet animatorSet;
    // 方法
    private ViewTransitionAnimator(){}
    /**
     * Created on the first call and shared afterwards; the animatorSet field is therefore shared
     * by every caller.
     */
    public static ViewTransitionAnimator getInstance() {
        if (instance == null) {
            instance = new ViewTransitionAnimator();
        }
        return instance;
    }
    // 参数1的View对象移动到参数2的位置，并且可以设置偏移量。
    public void animateFromView(final View fromView, final View toView,
                                 int offsetWidth, int offsetHeight) {
        // 如果animatorSet不为空，并且在运行。就把动画停止掉。
        if (animatorSet != null && animatorSet.isRunning()) {
            // Cancelling before the start rectangle is read lets a new transition begin from
            // wherever the previous one stopped.
            animatorSet.cancel();
        }
        Rect fromRect = new Rect();

        fromView.getGlobalVisibleRect(fromRect);
        LogUtils.printDebugLog(logTag, "fromRect: " + fromRect);
        // 获取fromView的宽度，高度，以及坐标
        int fromWidth = fromView.getWidth();
        int fromHeight = fromView.getHeight();
        // Start position is the left and top of fromView's visible rectangle in window
        // coordinates.
        float fromX = fromRect.left;
        float fromY = fromRect.top;
        LogUtils.printDebugLog(logTag, " fromX: " + fromX + " fromY: " + fromY + " ");
        // 获取toView的宽度，高度，以及坐标
        Rect toRect = new Rect();
        Point offset = new Point();
        toView.getGlobalVisibleRect(toRect, offset);
        LogUtils.printDebugLog(logTag, " toView: " + toRect + " offset: " + offset);
        int toWidth = toView.getWidth() + offsetWidth;
        int toHeight = toView.getHeight() + offsetHeight;
        // Half the offset is subtracted so the enlarged box stays centred on toView. Example:
        // toView 100 wide at left 50 with offsetWidth 20 gives toWidth 120 and toX 40. An odd
        // offset loses a pixel to integer division.
        float toX = toRect.left - offsetWidth / 2;
        float toY = toRect.top - offsetHeight / 2;
        LogUtils.printDebugLog(logTag, " toX: " + toX + " toY: " + toY + " toWidth: " + toWidth + " toHeight: " + toHeight);
        LogUtils.printDebugLog(logTag, "\n");
        animatorSet = new AnimatorSet();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                LogUtils.printDebugLog(logTag, " isShown: " + fromView.isShown());
                // isShown also checks ancestors, but setVisibility changes only fromView itself.
                if (!fromView.isShown()) {
                    fromView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtils.printDebugLog(logTag, " isShown: " + fromView.isShown());
                if (!fromView.isShown()) {
                    fromView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                LogUtils.printDebugLog(logTag, " isShown: " + fromView.isShown());
                if (!fromView.isShown()) {
                    fromView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // 平移动画：X、Y坐标从起始值移动到toX、toY。
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(fromView,
                "x", fromX, toX);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(fromView,
                "y", fromY, toY);
        // 缩放动画：width,height从fromView的宽高缩放为toWidth,toHeight
       final ValueAnimator animatorWidth = ObjectAnimator.ofFloat(fromView,
                "width", fromWidth, toWidth);
        animatorWidth.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (Float) animatorWidth.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = fromView
                        .getLayoutParams();
                // Requires fromView to have LayoutParams, meaning it is already in a parent, or
                // this line throws. Each new params write triggers a layout pass.
                layoutParams.width = (int) val;
                fromView.setLayoutParams(layoutParams);
            }
        });
        final ValueAnimator animatorHeight = ObjectAnimator.ofFloat(fromView,
                "height", fromHeight, toHeight);
        animatorHeight.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (Float) animatorHeight.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = fromView
                        .getLayoutParams();
                layoutParams.height = (int) val;
                fromView.setLayoutParams(layoutParams);
            }
        });
        animatorSet.playTogether(animatorX, animatorY, animatorWidth,
                animatorHeight);
        // The duration applies to all four child animators, so position and size finish together.
        animatorSet.setDuration(150);
        animatorSet.start();
    }
}
