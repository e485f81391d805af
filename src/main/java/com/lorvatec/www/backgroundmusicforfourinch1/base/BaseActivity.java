/*
 * Base for activities that keep the screen in immersive mode, with the status and navigation bars
 * hidden. A subclass calls setupContent from its own onCreate to set its layout, send the volume
 * keys to the music stream and run initViews. Each time the window gains focus, the activity
 * starts listening for system UI visibility changes and applies the hide flags again. When the
 * user brings the bars back, a delayed task hides them 30 seconds later. Back presses are ignored
 * while loadingDialog is set.
 */
package com.lorvatec.www.backgroundmusicforfourinch1.base;

import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;

import com.lorvatec.www.backgroundmusicforfourinch1.Utility.LogUtils;
import com.lorvatec.www.backgroundmusicforfourinch1.fragment.LoadingDialogFragment;

/**
 * Description: This called 'BaseActivity' may be not very proper to it ,
 * because its main function is 'hide navigation bar'.
 */

public abstract class BaseActivity extends AppCompatActivity
        implements View.OnSystemUiVisibilityChangeListener{

    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Immersive flags hiding the status bar and the navigation bar.
     */
    private static final int HIDE_SYSTEM_UI_FLAGS = View.SYSTEM_UI_FLAG_LOW_PROFILE
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;

    /**
     * One shared instance, so onSystemUiVisibilityChange can remove the pending copy before
     * posting it again.
     */
    private Runnable hideUiRunnable = new Runnable() {
        @Override
        public void run() {
            applySystemUiFlags(HIDE_SYSTEM_UI_FLAGS);
        }
    };

    protected  abstract void initViews();

    /**
     * Any non-null value blocks the back key in onBackPressed, so whoever shows the dialog has to
     * set this back to null when it closes, or back stays blocked.
     */
    LoadingDialogFragment loadingDialog = null;     //显示加载更多之类的操作

    /**
     * Calls super.onCreate itself, so a subclass's onCreate should call this once instead of
     * calling super.onCreate. initViews runs after setContentView, so subclasses can look up views
     * from layoutId there.
     */
    protected void setupContent(Bundle savedInstanceState, int layoutId) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);//以音量键控制音乐的音量.

        initViews();
    }

    @Override
    public void onBackPressed() {
        if (loadingDialog != null) {    //显示加载更多的时候不予以back
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        /* 告诉系统在用户操作系统UI的30秒后再次启动隐藏UI模式 */
        if ((visibility & HIDE_SYSTEM_UI_FLAGS) == 0) {
            final Window window = getWindow();
            if (window != null) {
                final View decorView = window.getDecorView();
                if (decorView != null) {
                    final Handler handler = decorView.getHandler();
                    // Removing before posting keeps just one hide pending, so repeated reveals
                    // restart the 30-second wait instead of stacking tasks. For example, reveals
                    // at 0 s and 20 s lead to a single hide at 50 s.
                    handler.removeCallbacks(hideUiRunnable);
                    handler.postDelayed(hideUiRunnable, 30 * 1000);
                }
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            final Window window = getWindow();
            if (window != null) {
                final View decorView = window.getDecorView();
                if (decorView != null) {
                    // Registered again on every focus gain; setting the same listener again only
                    // replaces it.
                    decorView.setOnSystemUiVisibilityChangeListener(this);
                    applySystemUiFlags(HIDE_SYSTEM_UI_FLAGS);
                }
            }
        }
    }

    private void applySystemUiFlags(final int flags) {
        final Window window = getWindow();
        LogUtils.printDebugLog(TAG, " window: " + window);

        if (window != null) {
            final View decorView = window.getDecorView();
            LogUtils.printDebugLog(TAG, " decorView: " + decorView);

            if (decorView != null) {
                // ORs in the current visibility so that flags set elsewhere are kept; this method
                // adds bits and never clears them.
                final int newFlags = flags | decorView.getSystemUiVisibility();
                decorView.setSystemUiVisibility(newFlags);
                LogUtils.printDebugLog(TAG, " setSystemUIVisibility: " + newFlags);
            }
        }
    }
}
