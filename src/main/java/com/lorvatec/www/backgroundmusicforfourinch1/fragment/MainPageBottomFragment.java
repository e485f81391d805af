/*
 * Runs the bottom bar of the main screen: eight TextView entries mapped to slots CUSTOMIZE_1 to
 * CUSTOMIZE_8, each bound to a package name kept in the "main_page_integration_other" preferences
 * under customize_N_package_key. A tap launches the stored package if it is installed. Otherwise
 * it shows a not-installed toast (except for slot 3) and opens an AppPickerDialog for that slot. A
 * long press opens the picker directly for the first seven entries and launches the platform
 * settings app for the eighth. onSelected, the SelectedApplicationListener callback, saves the
 * chosen package and redraws that entry through setupShortcut.
 */
package com.lorvatec.www.backgroundmusicforfourinch1.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import common.shared.app.ui.popup.AppPickerDialog;

import com.lorvatec.www.backgroundmusicforfourinch1.R;
import com.lorvatec.www.backgroundmusicforfourinch1.Utility.AppUtils;
import com.lorvatec.www.backgroundmusicforfourinch1.Utility.LogUtils;
import com.lorvatec.www.backgroundmusicforfourinch1.Utility.PreferenceHelper;
import com.lorvatec.www.backgroundmusicforfourinch1.Utility.ToastUtils;
import com.lorvatec.www.backgroundmusicforfourinch1.interfaces.SelectedApplicationListener;

/**
 * <p>文件描述：主屏幕集成命令栏的Fragment<p>
 */
public class MainPageBottomFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener,
        SelectedApplicationListener {

    /**
     * These are assigned in onCreateView. Before that, onSelected still saves a package, but
     * setupShortcut skips the null view.
     */
    private TextView customize1View, customize2View, customize3View, customize4View, customize5View,
            customize6View, applicationManagerView, systemSettingView;

    /**
     * This is built with the same preference name as in MainPageBottomFragment2, so both fragments
     * use the same customize_N_package_key entries.
     */
    private PreferenceHelper preferences = new PreferenceHelper("main_page_integration_other");

    /**
     * Reads key with a fallback value. Slot 4 passes null as its fallback, which onClick's null
     * check and setupShortcut's empty check treat as no app assigned.
     */
    private String getPreference(String key, String defaultValue) {
        return preferences.getStringWithDefault(key, defaultValue);
    }

    /**
     * Draws an entry as the installed app's icon above its label, or as a placeholder icon and
     * text when the package is not installed. A null view or an empty or null package does
     * nothing, so an unassigned slot keeps the layout's look.
     */
    private void setupShortcut(TextView targetView, String packageName) {
        if (targetView != null && !TextUtils.isEmpty(packageName)) {
            Drawable appIcon;
            CharSequence appLabel;
            Resources resources = getResources();
            // Both sides use the same dimension, so the icon is square. The bounds are required
            // because setCompoundDrawables, unlike the intrinsic-bounds variant, draws with the
            // drawable's own bounds.
            int width = resources.getDimensionPixelSize(R.dimen.main_page_bottom_item_icon_width_height);
            int height = resources.getDimensionPixelSize(R.dimen.main_page_bottom_item_icon_width_height);
            if (AppUtils.isPackageInstalled(packageName)) {
                PackageManager pm = getActivity().getPackageManager();
                try {
                    // If the lookup throws NameNotFoundException, the icon and label become null,
                    // which clears the entry's top drawable and its text.
                    ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
                    appIcon = applicationInfo.loadIcon(pm);
                    appIcon.setBounds(0, 0, width, height);
                    appLabel = applicationInfo.loadLabel(pm);
                } catch (PackageManager.NameNotFoundException e) {
                    appIcon = null;
                    appLabel = null;
                    e.printStackTrace();
                }
            } else {
                // These are the placeholder icon and text for a stored package that is not
                // installed.
                appIcon = resources.getDrawable(R.mipmap.customize_icon);
                appIcon.setBounds(0, 0, width, height);
                appLabel = resources.getString(R.string.customize_text);
            }
            // The argument order is left, top, right, bottom, so the icon sits above the label.
            targetView.setCompoundDrawables(null, appIcon, null, null);
            targetView.setText(appLabel);
        }
    }

    /**
     * Anchors the picker on the activity's content root and passes this fragment, as
     * SelectedApplicationListener, together with the slot to fill. It does nothing while the
     * fragment is not visible.
     */
    private void showAppPicker(SelectingOtherAppFragment.CustomizeSlot slot) {
        if (!isVisible()) return;

        AppPickerDialog pickerDialog = AppPickerDialog.create(MainPageBottomFragment.this, slot);
        Activity activity = getActivity();
        pickerDialog.show(activity, activity.findViewById(android.R.id.content));
    }

    public void launchPackage(String packageName) {
        // A null intent is ignored, so a package with no launch intent makes the tap do nothing.
        Intent intent = AppUtils.getLaunchIntent(packageName);
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        // Each branch reads its slot's package with its own default, then launches the app and
        // returns if it is installed. Otherwise the branch falls through with slot set, so the
        // picker opens at the end. Example: slot 4 has no default, so before any choice
        // packageName is null, the toast shows and the picker opens for CUSTOMIZE_4.
        if (!isVisible()) return;

        int viewID = v.getId();
        String packageName = null;
        SelectingOtherAppFragment.CustomizeSlot slot = null;
        if (viewID == R.id.customize_1) {
            //启动自定义1
            packageName = getPreference("customize_1_package_key", "com.dfzt.olinemusic");
            if (packageName != null && AppUtils.isPackageInstalled(packageName)) {
                launchPackage(packageName);
                return;
            } else {
                ToastUtils.showToast(R.string.app_no_install_tip);
            }
            slot = SelectingOtherAppFragment.CustomizeSlot.CUSTOMIZE_1;
        } else if (viewID == R.id.customize_2) {
            //启动自定义2
            packageName = getPreference("customize_2_package_key", "com.dfzt.newmyplayer");
            if (packageName != null && AppUtils.isPackageInstalled(packageName)) {
                launchPackage(packageName);
                return;
            } else {
                ToastUtils.showToast(R.string.app_no_install_tip);
            }
            slot = SelectingOtherAppFragment.CustomizeSlot.CUSTOMIZE_2;
        } else if (viewID == R.id.customize_3) {
            //启动自定义3
            packageName = getPreference("customize_3_package_key", "com.dfzt.dfzt_radio");
            // Slot 3 opens the picker without the not-installed toast that the other branches
            // show.
            if (packageName != null && AppUtils.isPackageInstalled(packageName)) {
                launchPackage(packageName);
                return;
            }
            slot = SelectingOtherAppFragment.CustomizeSlot.CUSTOMIZE_3;
        } else if (viewID == R.id.customize_4) {
            //启动自定义4
            packageName = getPreference("customize_4_package_key", null);
            if (packageName != null && AppUtils.isPackageInstalled(packageName)) {
                launchPackage(packageName);
                return;
            } else {
                ToastUtils.showToast(R.string.app_no_install_tip);
            }
            slot = SelectingOtherAppFragment.CustomizeSlot.CUSTOMIZE_4;
        } else if (viewID == R.id.customize_5) {
            //启动自定义5
            packageName = getPreference("customize_5_package_key", "com.tencent.qqmusictv");
            if (packageName != null && AppUtils.isPackageInstalled(packageName)) {
                launchPackage(packageName);
                return;
            } else {
                ToastUtils.showToast(R.string.app_no_install_tip);
            }
            slot = SelectingOtherAppFragment.CustomizeSlot.CUSTOMIZE_5;
        } else if (viewID == R.id.customize_6) {
            //启动自定义6
            packageName = getPreference("customize_6_package_key", "com.dfzt.estradio");
            if (packageName != null && AppUtils.isPackageInstalled(packageName)) {
                launchPackage(packageName);
                return;
            } else {
                ToastUtils.showToast(R.string.app_no_install_tip);
            }
            slot = SelectingOtherAppFragment.CustomizeSlot.CUSTOMIZE_6;
        } else if (viewID == R.id.application_manager) {
            //启动自定义7
            packageName = getPreference("customize_7_package_key", "com.dfzt.dfzt_application.start");
            // The resolved package for the application-manager entry is logged before the install
            // check.
            LogUtils.printDebugLog(packageName);
            if (packageName != null && AppUtils.isPackageInstalled(packageName)) {
                launchPackage(packageName);
                return;
            } else {
                ToastUtils.showToast(R.string.app_no_install_tip);
            }
            slot = SelectingOtherAppFragment.CustomizeSlot.CUSTOMIZE_7;
        } else if (viewID == R.id.system_setting) {
            //启动自定义8
            packageName = getPreference("customize_8_package_key", "com.dfzt.dfzt_setting");
            if (packageName != null && AppUtils.isPackageInstalled(packageName)) {
                launchPackage(packageName);
                return;
            } else {
                ToastUtils.showToast(R.string.app_no_install_tip);
            }
            slot = SelectingOtherAppFragment.CustomizeSlot.CUSTOMIZE_8;
        } else {
            // Clicks from any view other than the eight entries are ignored.
            return;
        }

        showAppPicker(slot);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_page_bottom_panel_layout, container, false);
        customize1View = (TextView) view.findViewById(R.id.customize_1);
        customize2View = (TextView) view.findViewById(R.id.customize_2);
        customize3View = (TextView) view.findViewById(R.id.customize_3);
        customize4View = (TextView) view.findViewById(R.id.customize_4);
        customize5View = (TextView) view.findViewById(R.id.customize_5);
        customize6View = (TextView) view.findViewById(R.id.customize_6);
        applicationManagerView = (TextView) view.findViewById(R.id.application_manager);
        systemSettingView = (TextView) view.findViewById(R.id.system_setting);

        // All eight entries share this fragment as click and long-click listener, and the handlers
        // dispatch on the view id.
        customize1View.setOnClickListener(MainPageBottomFragment.this);
        customize2View.setOnClickListener(MainPageBottomFragment.this);
        customize3View.setOnClickListener(MainPageBottomFragment.this);
        customize4View.setOnClickListener(MainPageBottomFragment.this);
        customize5View.setOnClickListener(MainPageBottomFragment.this);
        customize6View.setOnClickListener(MainPageBottomFragment.this);
        applicationManagerView.setOnClickListener(MainPageBottomFragment.this);
        systemSettingView.setOnClickListener(MainPageBottomFragment.this);

        customize1View.setOnLongClickListener(MainPageBottomFragment.this);
        customize2View.setOnLongClickListener(MainPageBottomFragment.this);
        customize3View.setOnLongClickListener(MainPageBottomFragment.this);
        customize4View.setOnLongClickListener(MainPageBottomFragment.this);
        customize5View.setOnLongClickListener(MainPageBottomFragment.this);
        customize6View.setOnLongClickListener(MainPageBottomFragment.this);
        applicationManagerView.setOnLongClickListener(MainPageBottomFragment.this);
        systemSettingView.setOnLongClickListener(MainPageBottomFragment.this);

        //修改自定义Icon
        setupShortcut(customize1View,
                getPreference("customize_1_package_key", "com.dfzt.olinemusic"));
        // Each default here matches the one onClick uses for the same key, so an entry shows the
        // app that a tap would launch.
        setupShortcut(customize2View,
                getPreference("customize_2_package_key", "com.dfzt.newmyplayer"));
        setupShortcut(customize3View,
                getPreference("customize_3_package_key", "com.dfzt.dfzt_radio"));
        setupShortcut(customize4View,
                getPreference("customize_4_package_key", null));
        setupShortcut(customize5View,
                getPreference("customize_5_package_key", "com.tencent.qqmusictv"));
        setupShortcut(customize6View,
                getPreference("customize_6_package_key", "com.dfzt.estradio"));
        // systemSettingView is not passed to setupShortcut here, so it keeps the layout's icon and
        // label until onSelected handles CUSTOMIZE_8.
        setupShortcut(applicationManagerView,
                getPreference("customize_7_package_key", "com.dfzt.dfzt_application.start"));
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean onLongClick(View v) {
        // While hidden it returns false, leaving the press unhandled. Every other path returns
        // true, which consumes the long press so no click follows it.
        if (!isVisible()) return false;

        int viewID = v.getId();
        SelectingOtherAppFragment.CustomizeSlot slot = null;
        if (viewID == R.id.customize_1) {
            slot = SelectingOtherAppFragment.CustomizeSlot.CUSTOMIZE_1;
        } else if (viewID == R.id.customize_2) {
            slot = SelectingOtherAppFragment.CustomizeSlot.CUSTOMIZE_2;
        } else if (viewID == R.id.customize_3) {
            slot = SelectingOtherAppFragment.CustomizeSlot.CUSTOMIZE_3;
        } else if (viewID == R.id.customize_4) {
            slot = SelectingOtherAppFragment.CustomizeSlot.CUSTOMIZE_4;
        } else if (viewID == R.id.customize_5) {
            slot = SelectingOtherAppFragment.CustomizeSlot.CUSTOMIZE_5;
        } else if (viewID == R.id.customize_6) {
            slot = SelectingOtherAppFragment.CustomizeSlot.CUSTOMIZE_6;
        } else if (viewID == R.id.application_manager) {
            slot = SelectingOtherAppFragment.CustomizeSlot.CUSTOMIZE_7;
        } else if (viewID == R.id.system_setting) {
            // The system-setting entry opens the platform settings app instead of a picker.
            AppUtils.launchApp("com.android.settings");

            return true;
        } else {
            return true;
        }

        showAppPicker(slot);
        return true;
    }

    @Override
    public void onSelected(SelectingOtherAppFragment.CustomizeSlot slot, String packageName) {
        TextView targetView = null;
        if (slot.equals(SelectingOtherAppFragment.CustomizeSlot.CUSTOMIZE_1)) {
            preferences.setString("customize_1_package_key", packageName);
            targetView = customize1View;
        } else if (slot.equals(SelectingOtherAppFragment.CustomizeSlot.CUSTOMIZE_2)) {
            preferences.setString("customize_2_package_key", packageName);
            targetView = customize2View;
        } else if (slot.equals(SelectingOtherAppFragment.CustomizeSlot.CUSTOMIZE_3)) {
            preferences.setString("customize_3_package_key", packageName);
            targetView = customize3View;
        } else if (slot.equals(SelectingOtherAppFragment.CustomizeSlot.CUSTOMIZE_4)) {
            preferences.setString("customize_4_package_key", packageName);
            targetView = customize4View;
        } else if (slot.equals(SelectingOtherAppFragment.CustomizeSlot.CUSTOMIZE_5)) {
            preferences.setString("customize_5_package_key", packageName);
            targetView = customize5View;
        } else if (slot.equals(SelectingOtherAppFragment.CustomizeSlot.CUSTOMIZE_6)) {
            preferences.setString("customize_6_package_key", packageName);
            targetView = customize6View;
        } else if (slot.equals(SelectingOtherAppFragment.CustomizeSlot.CUSTOMIZE_7)) {
            preferences.setString("customize_7_package_key", packageName);
            targetView = applicationManagerView;
        } else if (slot.equals(SelectingOtherAppFragment.CustomizeSlot.CUSTOMIZE_8)) {
            preferences.setString("customize_8_package_key", packageName);
            targetView = systemSettingView;
        }
        setupShortcut(targetView, packageName);
    }
}
