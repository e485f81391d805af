/*
 * Hosts LoadingDialogFragment in an AUX activity and checks its indicator and tip text while
 * showing and after dismissal. It also checks that BaseActivity ignores back presses whenever its
 * loadingDialog field is set, even when that dialog was never shown.
 */
package com.lorvatec.www.backgroundmusicforfourinch1.base;

import android.os.*;
import android.view.View;
import android.widget.TextView;

import com.lorvatec.www.backgroundmusicforfourinch1.R;
import com.lorvatec.www.backgroundmusicforfourinch1.activity.AuxSourceActivity;
import com.lorvatec.www.backgroundmusicforfourinch1.fragment.LoadingDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    /**
     * A new activity is built for each test; the assignment in the back-press test shows it is a
     * BaseActivity.
     */
    private final AuxSourceActivity activity = Robolectric.buildActivity(AuxSourceActivity.class).setup().get();

    private LoadingDialogFragment show(Bundle args) {
        LoadingDialogFragment dialog = new LoadingDialogFragment();
        dialog.setArguments(args);
        // Idling after show lets the fragment transaction commit, so the dialog exists and shows
        // before the assert.
        dialog.show(activity.getSupportFragmentManager(), "loading");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.getDialog().isShowing());
        return dialog;
    }

    @Test
    public void indicatorAndTipShowUntilDismissed() {
        Bundle args = new Bundle();
        // The argument key has to match the key the fragment reads, spelled exactly as it stands.
        args.putString("loding_tip", "Scanning USB…");
        LoadingDialogFragment dialog = show(args);
        View indicator = dialog.getView().findViewById(R.id.loading_view);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        assertEquals("Scanning USB…", ((TextView) dialog.getView().findViewById(R.id.tip)).getText().toString());
        dialog.dismiss();
        // The indicator is already GONE right after dismiss, before the looper runs.
        assertEquals(View.GONE, indicator.getVisibility());
        // Lets the dismissal finish before another dialog is shown under the same tag.
        shadowOf(Looper.getMainLooper()).idle();

        // Without a tip the layout's text stays.
        assertEquals(activity.getString(R.string.loading),
                ((TextView) show(new Bundle()).getView().findViewById(R.id.tip)).getText().toString());
    }

    @Test
    public void backIsIgnoredOnlyWhileALoadingDialogIsHeld() {
        BaseActivity base = activity;
        // Any non-null dialog blocks back, whether or not it is shown.
        base.loadingDialog = new LoadingDialogFragment();
        base.onBackPressed();
        assertFalse(base.isFinishing());
        base.loadingDialog = null;
        base.onBackPressed();
        assertTrue(base.isFinishing());
    }
}
