/*
 * Runs a fullscreen screen saver that shows the animated clock over the current theme background.
 * Once attached to its window it builds the layout and starts the clock. Every key event ends the
 * dream, and detaching stops the clock's animation.
 */
package com.lorvatec.www.backgroundmusicforfourinch1.service;

import android.service.dreams.DreamService;
import android.view.KeyEvent;

import com.lorvatec.www.backgroundmusicforfourinch1.R;
import com.lorvatec.www.backgroundmusicforfourinch1.base.ThemeManager;
import com.lorvatec.www.backgroundmusicforfourinch1.view.ClockView;

public class ScreenSaverService extends DreamService{
    private ClockView clockView;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event){
        finish();
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onAttachedToWindow(){
        super.onAttachedToWindow();
        setFullscreen(true);
        setContentView(R.layout.screen_saver_layout);
        findViewById(R.id.background).setBackgroundResource(ThemeManager.getInstance().getBackgroundId());
        clockView = (ClockView) findViewById(R.id.clock_view);
        clockView.startAnimation();
    }

    @Override
    public void onDetachedFromWindow(){
        super.onDetachedFromWindow();
        // Clears the clock's animator, so its view stops scheduling redraws once the dream is
        // gone.
        clockView.stopAnimation();
    }
}
