/*
 * Drives the eight-slot bottom panel of the main activity. It covers the rules for clicks and long
 * clicks, and the app picker that a missing app opens. It checks that a picked app is kept for a
 * newly built activity and that the bar leaves EventBus when destroyed. Started activities are
 * read from the application's shadow queue, and pickers are counted as extra children of the
 * content view.
 */
package com.lorvatec.www.backgroundmusicforfourinch1.fragment;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvatec.www.backgroundmusicforfourinch1.R;
import com.lorvatec.www.backgroundmusicforfourinch1.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainPageBottomFragment2Test {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The item view of slot n (1..8) of the bottom panel. */
    public static View slot(MainActivity activity, int n) {
        // Idles first so pending adapter updates and layout are done. Slot n is adapter position
        // n-1, and a slot that isn't laid out gives a null view holder.
        shadowOf(getMainLooper()).idle();
        RecyclerView bottom = activity.findViewById(R.id.bottom_panel);
        return bottom.findViewHolderForAdapterPosition(n - 1).itemView;
    }

    /** The overlays the pickers put over the main screen (its own layout is child 0). */
    public static int overlays(MainActivity activity) {
        // Counts children of the content view after its first child, so a screen with no picker
        // gives 0.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() - 1;
    }

    private String startedPackage() {
        // Takes the next started intent off the queue, so each call uses up one launch; it fails
        // with a null pointer if nothing was started.
        return shadowOf(app).getNextStartedActivity().getComponent().getPackageName();
    }

    @Test
    public void missingAppSlotTakesTheAppPickedForIt() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Slot 3's app isn't installed, so the click shows a toast, starts nothing and opens one
        // picker.
        slot(activity, 3).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(app.getString(R.string.app_no_install_tip), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, overlays(activity));

        // The picker is child 1 of the content view. Only rows it has laid out are checked, and
        // the one labelled Radio is clicked.
        RecyclerView list = ((ViewGroup) activity.findViewById(android.R.id.content))
                .getChildAt(1).findViewById(R.id.application_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if ("Radio".contentEquals(((TextView) row.findViewById(R.id.name)).getText())) row.performClick();
        }
        assertEquals(0, overlays(activity));
        View radio = slot(activity, 3);
        assertEquals("Radio", ((TextView) radio.findViewById(R.id.name)).getText().toString());
        Bitmap icon = ((RoundedBitmapDrawable) ((ImageView) radio.findViewById(R.id.icon)).getDrawable()).getBitmap();
        // The icon bitmap is checked by the exact ARGB value of the pixel at (48, 48).
        assertEquals(0xFFFF5722, icon.getPixel(48, 48));
        radio.performClick();
        assertEquals("org.example.radio", startedPackage());

        // While the activity lives, the bar fragment is registered on EventBus. Destroying the
        // activity must unregister it, or the bus would keep the fragment reachable.
        Object bar = activity.getSupportFragmentManager().findFragmentById(R.id.bottom_panel);
        assertTrue(EventBus.getDefault().isRegistered(bar));
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(bar));
        // A freshly built activity still shows and launches Radio, so the choice outlives the
        // destroyed fragment.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Radio", ((TextView) slot(again, 3).findViewById(R.id.name)).getText().toString());
        slot(again, 3).performClick();
        assertEquals("org.example.radio", startedPackage());
    }

    @Test
    public void clicksAndLongClicksFollowTheSlotRules() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A click on slot 1 opens its app, and a long press on slot 8 opens system settings.
        slot(activity, 1).performClick();
        assertEquals("com.dfzt.olinemusic", startedPackage());

        slot(activity, 8).performLongClick();
        assertEquals("com.android.settings", startedPackage());

        // A long press on slot 7 in this panel starts nothing and opens no picker.
        slot(activity, 7).performLongClick();
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, overlays(activity));

        // A long press on slot 2 starts nothing but opens the picker.
        slot(activity, 2).performLongClick();
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, overlays(activity));
    }

    @Test
    public void slotAppWithANonBitmapIconShowsIt() {
        // A shape drawable with a 96 by 96 intrinsic size serves as the slot-2 app's icon. The
        // slot still shows a RoundedBitmapDrawable 96 pixels wide, so icons that aren't bitmaps
        // are drawn into a bitmap of their own size.
        GradientDrawable vector = new GradientDrawable();
        vector.setSize(96, 96);
        shadowOf(app.getPackageManager()).setUnbadgedApplicationIcon("com.dfzt.newmyplayer", vector);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View player = slot(activity, 2);
        assertEquals("Local Music", ((TextView) player.findViewById(R.id.name)).getText().toString());
        assertEquals(96, ((RoundedBitmapDrawable) ((ImageView) player.findViewById(R.id.icon)).getDrawable())
                .getBitmap().getWidth());
    }

    @Test
    public void otherBarLongPressOnSlot7OpensThePicker() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainPageBottomFragment bar = new MainPageBottomFragment();
        // A second bar is added over the content view, and there a long press on the
        // application_manager view opens the picker.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, bar).commitNow();
        bar.getView().findViewById(R.id.application_manager).performLongClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(2, overlays(activity));  // the bar, then the picker over it
    }
}
