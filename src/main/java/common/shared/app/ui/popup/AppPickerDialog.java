package common.shared.app.ui.popup;

import android.app.Activity;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lorvatec.www.backgroundmusicforfourinch1.fragment.SelectingOtherAppFragment;
import com.lorvatec.www.backgroundmusicforfourinch1.fragment.SelectingOtherAppFragment.CustomizeSlot;
import com.lorvatec.www.backgroundmusicforfourinch1.interfaces.SelectedApplicationListener;
import com.lorvatec.www.backgroundmusicforfourinch1.view.PopupWindowContentView;

/**
 * 第三方APP选择框：把 SelectingOtherAppFragment 放进一个盖在锚点（android.R.id.content）上的
 * PopupWindowContentView 中。选中一个APP后把 (slot, 包名) 交给监听器并关闭；BACK 直接关闭。
 * The overlay is a child of the anchor rather than a PopupWindow, because the FragmentManager
 * finds fragment containers through the activity's own view hierarchy.
 */
public class AppPickerDialog implements SelectedApplicationListener {

    private final SelectedApplicationListener listener;
    private final CustomizeSlot slot;
    private FragmentManager fragmentManager;
    private SelectingOtherAppFragment fragment;
    private PopupWindowContentView rootView;

    private AppPickerDialog(SelectedApplicationListener listener, CustomizeSlot slot) {
        this.listener = listener;
        this.slot = slot;
    }

    public static AppPickerDialog create(SelectedApplicationListener listener, CustomizeSlot slot) {
        return new AppPickerDialog(listener, slot);
    }

    /**
     * The activity must be a support FragmentActivity and the anchor a ViewGroup (the content root).
     */
    public void show(Activity activity, View anchor) {
        if (rootView != null) return;
        rootView = addOverlay(activity, anchor, new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
        rootView.setId(View.generateViewId());

        fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        fragment = new SelectingOtherAppFragment(this, slot);
        fragmentManager.beginTransaction().add(rootView.getId(), fragment).commitNowAllowingStateLoss();
        rootView.requestFocus();
    }

    /**
     * Covers the anchor (a ViewGroup, the content root) with an overlay that takes the touches
     * and, holding the focus, sees keys first; BACK runs onBack. Once the caller has added the
     * list, requestFocus on the overlay passes the focus into it, for the D-pad. While it is shown
     * it is the window's default focus, so a key that leaves touch mode puts the focus into it.
     */
    public static PopupWindowContentView addOverlay(Activity activity, View anchor, final Runnable onBack) {
        PopupWindowContentView overlay = new PopupWindowContentView(activity);
        overlay.setClickable(true);                  // 不让触摸穿透到下面的界面
        overlay.setFocusableInTouchMode(true);       // 持有焦点，按键才会先经过它
        overlay.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) overlay.setFocusedByDefault(true);
        overlay.setOnDispatchKeyEventListener(new PopupWindowContentView.OnDispatchKeyEventListener() {
            @Override
            public boolean onDispatchKeyEvent(KeyEvent event) {
                if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) return false;
                if (event.getAction() == KeyEvent.ACTION_UP) onBack.run();
                return true;
            }
        });
        ((ViewGroup) anchor).addView(overlay, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        overlay.requestFocus();
        return overlay;
    }

    public void dismiss() {
        if (rootView == null) return;
        if (!fragmentManager.isDestroyed()) {
            fragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) parent.removeView(rootView);
        rootView = null;
        fragment = null;
    }

    @Override
    public void onSelected(CustomizeSlot slot, String packageName) {
        dismiss();
        if (listener != null) {
            listener.onSelected(slot, packageName);
        }
    }
}
