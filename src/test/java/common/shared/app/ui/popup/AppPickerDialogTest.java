/*
 * Tests AppPickerDialog as MainActivity uses it for the customizable app slots. The first test
 * opens the dialog directly. It checks that only launchable apps are listed and that the clicked
 * one reaches the listener with its slot. The other tests open the dialog from a slot found with
 * slot from MainPageBottomFragment2Test, and count open pickers with overlays. press sends keys
 * through ViewRootImpl so that focus moves as it would with a D-pad, which the focus tests need.
 */
package common.shared.app.ui.popup;

import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.widget.TextView;

import com.lorvatec.www.backgroundmusicforfourinch1.R;
import com.lorvatec.www.backgroundmusicforfourinch1.activity.MainActivity;
import com.lorvatec.www.backgroundmusicforfourinch1.fragment.SelectingOtherAppFragment;
import com.lorvatec.www.backgroundmusicforfourinch1.fragment.SelectingOtherAppFragment.CustomizeSlot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.lorvatec.www.backgroundmusicforfourinch1.fragment.MainPageBottomFragment2Test.overlays;
import static com.lorvatec.www.backgroundmusicforfourinch1.fragment.MainPageBottomFragment2Test.slot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppPickerDialogTest {

    @Test
    public void listsLaunchableAppsAndHandsTheClickedOneToTheListener() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A package with no launcher activity; it must be left out of the list.
        PackageInfo service = new PackageInfo();
        service.packageName = "org.example.service";   // installed, not launchable
        shadowOf(activity.getPackageManager()).installPackage(service);
        final List<String> chosen = new ArrayList<>();
        // The listener records the slot and the package; CUSTOMIZE_5 must come back unchanged
        // together with the chosen package.
        AppPickerDialog dialog = AppPickerDialog.create((slot, pkg) -> chosen.add(slot + " " + pkg),
                CustomizeSlot.CUSTOMIZE_5);
        dialog.show(activity, activity.findViewById(android.R.id.content));
        shadowOf(getMainLooper()).idle();

        // The dialog's view is the content view's child at index 1, and the list is found inside
        // it.
        RecyclerView list = ((ViewGroup) activity.findViewById(android.R.id.content))
                .getChildAt(1).findViewById(R.id.application_list);
        List<String> labels = new ArrayList<>();
        View radio = null;
        // Only rows the RecyclerView has laid out are children, so the expected labels must fit on
        // its first screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            String label = ((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString();
            labels.add(label);
            if (label.equals("Radio")) radio = list.getChildAt(i);
        }
        assertTrue(labels.toString(), labels.containsAll(
                Arrays.asList("Online Music", "Local Music", "Bluetooth", "Settings", "Radio")));
        assertFalse(labels.contains("org.example.service"));

        // radio is set here, since containsAll above has confirmed a Radio row.
        radio.performClick();
        assertEquals(Arrays.asList("CUSTOMIZE_5 org.example.radio"), chosen);
        // After a pick the dialog is gone, and no SelectingOtherAppFragment is left in the support
        // fragment manager.
        assertEquals(0, overlays(activity));
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            assertFalse(f instanceof SelectingOtherAppFragment);
        }
    }

    /** A key as the panel's D-pad sends it: through the window's input stages, focus moves included. */
    private static void press(MainActivity activity, int keyCode) {
        // Dispatching through ViewRootImpl runs the window's input stages, so arrow keys that no
        // view handles move focus.
        ViewRootImpl root = activity.getWindow().getDecorView().getViewRootImpl();
        root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void dPadAloneOpensThePickerAndPicksAnApp() {
        // windowFocusChanged(true) gives the window focus, which key focus navigation needs.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        slot(activity, 3).requestFocus();
        press(activity, KeyEvent.KEYCODE_ENTER);   // the slot's app is missing: the picker opens
        assertEquals(1, overlays(activity));

        // Down moves focus from the first row, which holds focus once the picker is open, to the
        // row at position 1.
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        View row = activity.getWindow().getDecorView().findFocus();
        RecyclerView list = activity.findViewById(R.id.application_list);
        assertEquals(1, list.getChildAdapterPosition(row));
        String label = ((TextView) row.findViewById(R.id.name)).getText().toString();
        // Center picks the focused row: the picker closes, and slot 3 then shows that row's label.
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(0, overlays(activity));
        assertEquals(label, ((TextView) slot(activity, 3).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void openedByTouchThenAKeyBackStillClosesThePicker() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        View slot = slot(activity, 6);
        String label = ((TextView) slot.findViewById(R.id.name)).getText().toString();
        int[] xy = new int[2];
        slot.getLocationInWindow(xy);
        float x = xy[0] + slot.getWidth() / 2f, y = xy[1] + slot.getHeight() / 2f;
        ViewRootImpl root = activity.getWindow().getDecorView().getViewRootImpl();
        long down = SystemClock.uptimeMillis();   // a long press with the finger
        root.dispatchInputEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding past the long-press timeout, plus 100 ms, makes the slot's long click fire and
        // open the picker while the window is in touch mode.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        root.dispatchInputEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idle();
        assertEquals(1, overlays(activity));

        press(activity, KeyEvent.KEYCODE_ENTER);   // leaves touch mode: the focus goes into the picker
        RecyclerView list = activity.findViewById(R.id.application_list);
        assertEquals(list.getChildAt(0), activity.getWindow().getDecorView().findFocus());
        // Back through the window closes the picker without finishing the activity, and slot 6
        // keeps its label.
        press(activity, KeyEvent.KEYCODE_BACK);
        assertEquals(0, overlays(activity));
        assertFalse(activity.isFinishing());
        assertEquals(label, ((TextView) slot(activity, 6).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void backClosesThePickerUnchanged() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The long click opens the picker; the 100 ms idle lets it show.
        slot(activity, 4).performLongClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, overlays(activity));

        // Dispatched on the activity. The picker must consume back so the screen stays open, and
        // slot 4 keeps the customize text.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(0, overlays(activity));
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.customize_text),
                ((TextView) slot(activity, 4).findViewById(R.id.name)).getText().toString());
    }
}
