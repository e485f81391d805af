/*
 * Runs ScreenSaverService, in one test, through the binder calls the system uses to start a dream.
 * The service's private mDreamManager is replaced with a Proxy that records each call and keeps
 * the Intent passed to startDreamActivity. That Intent then builds the DreamActivity that hosts
 * the dream's window. The test checks that the attach callback ran, the background, and the
 * running ClockView animator. It then checks that a key press finishes the host and that teardown
 * clears the animator.
 */
package com.lorvatec.www.backgroundmusicforfourinch1.service;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.*;
import android.service.dreams.*;
import android.view.KeyEvent;

import com.lorvatec.www.backgroundmusicforfourinch1.R;
import com.lorvatec.www.backgroundmusicforfourinch1.view.ClockView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.*;
import java.time.Duration;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreenSaverServiceTest {

    // A fake IDreamManager plays the system: attach asks it to start the DreamActivity, run here as
    // the dream's window. Paused frames keep Robolectric from running the clock animator to its end.
    @Test
    public void dreamShowsThemeAndRunningClockAndAnyKeyEndsIt() throws Exception {
        ShadowChoreographer.setPaused(true);
        ScreenSaverService dream = Robolectric.buildService(ScreenSaverService.class).create().get();
        List<Object> calls = new ArrayList<>();
        Field manager = DreamService.class.getDeclaredField("mDreamManager");
        manager.setAccessible(true);
        // Every call lands in calls; for startDreamActivity, its first argument, the Intent, is
        // stored instead of the method name.
        manager.set(dream, Proxy.newProxyInstance(IDreamManager.class.getClassLoader(),
                new Class<?>[]{IDreamManager.class}, (p, m, a) -> {
                    calls.add(m.getName().equals("startDreamActivity") ? a[0] : m.getName());
                    // Methods returning a primitive boolean get false, since a null return there
                    // would fail on unboxing; all others get null.
                    return m.getReturnType() == boolean.class ? false : null;
                }));
        // Binding with DreamService.SERVICE_INTERFACE gives the dream's binder; attach starts the
        // dream and reports back through the callback.
        IDreamService.Stub.asInterface(dream.onBind(new Intent(DreamService.SERVICE_INTERFACE)))
                .attach(new Binder(), false, false, new IRemoteCallback.Stub() {
                    @Override public void sendResult(Bundle data) { calls.add("started"); }
                });
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<DreamActivity> host =
                Robolectric.buildActivity(DreamActivity.class, (Intent) calls.get(0)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertTrue(calls.contains("started"));
        assertEquals(R.mipmap.main_page_bg,
                shadowOf(dream.findViewById(R.id.background).getBackground()).getCreatedFromResId());
        // The animator field is private, so it is read by reflection.
        Field animator = ClockView.class.getDeclaredField("animator");
        animator.setAccessible(true);
        ClockView clock = dream.findViewById(R.id.clock_view);
        assertTrue(((ValueAnimator) animator.get(clock)).isRunning());

        // Any key, here A, must end the dream, which shows as the host activity finishing.
        dream.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        assertTrue(host.get().isFinishing());
        host.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // After the host is torn down, the clock's animator field must be null.
        assertNull(animator.get(clock));
    }
}
