/*
 * Shows the same eight main-screen slots as a four-column RecyclerView grid fed by MainAppAdapter,
 * with packages kept in the "main_page_integration_other" preferences under
 * customize_N_package_key. When the view is created, buildApplicationList gives each entry its
 * stored or default package. The fragment is registered on the default EventBus between onAttach
 * and onDetach. An AppFlagEvent shows a not-installed toast and opens AppPickerDialog for its
 * slot, and onSelected saves the choice and pushes it to the adapter.
 */
package com.lorvatec.www.backgroundmusicforfourinch1.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.appselect.ui.MainAppAdapter;
import app.player.event.AppFlagEvent;
import common.shared.app.ui.popup.AppPickerDialog;

import com.lorvatec.www.backgroundmusicforfourinch1.R;
import com.lorvatec.www.backgroundmusicforfourinch1.Utility.PreferenceHelper;
import com.lorvatec.www.backgroundmusicforfourinch1.Utility.ToastUtils;
import com.lorvatec.www.backgroundmusicforfourinch1.bean.MainApplication;
import com.lorvatec.www.backgroundmusicforfourinch1.fragment.SelectingOtherAppFragment.CustomizeSlot;
import com.lorvatec.www.backgroundmusicforfourinch1.interfaces.SelectedApplicationListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * <p>文件描述：主屏幕集成命令栏的Fragment<p>
 */
public class MainPageBottomFragment2 extends Fragment implements SelectedApplicationListener {

    private PreferenceHelper preferences = new PreferenceHelper("main_page_integration_other");

    /**
     * The array is static, so every instance of this fragment shares these objects, and
     * buildApplicationList overwrites their package names in place with getSlotPackage's result.
     * Only CUSTOMIZE_8 passes an icon resource.
     */
    private static final MainApplication[] applications = {

            new MainApplication(CustomizeSlot.CUSTOMIZE_1, "com.dfzt.olinemusic"),
            new MainApplication(CustomizeSlot.CUSTOMIZE_2, "com.dfzt.newmyplayer"),
            new MainApplication(CustomizeSlot.CUSTOMIZE_3, "com.dfzt.dfzt_radio"),
            new MainApplication(CustomizeSlot.CUSTOMIZE_4, null),
            new MainApplication(CustomizeSlot.CUSTOMIZE_5, "com.tencent.qqmusic"),
            new MainApplication(CustomizeSlot.CUSTOMIZE_6, "com.dfzt.estradio"),
            new MainApplication(CustomizeSlot.CUSTOMIZE_7, "com.dfzt.dfzt_application.start"),
            new MainApplication(CustomizeSlot.CUSTOMIZE_8, "com.dfzt.dfzt_setting", R.mipmap.system_setting_icon),
    };


    /**
     * Maps a slot to its preference key and default package, then reads the stored value.
     * CUSTOMIZE_4 has no default, so it yields null until a package is chosen. An unmatched slot
     * returns null without reading preferences.
     */
    private String getSlotPackage(CustomizeSlot slot) {
        String key = null, defaultPackage = null;
        switch (slot) {
            case CUSTOMIZE_1:
                key = "customize_1_package_key";
                defaultPackage = "com.dfzt.olinemusic";
                break;
            case CUSTOMIZE_2:
                key = "customize_2_package_key";
                defaultPackage = "com.dfzt.newmyplayer";
                break;
            case CUSTOMIZE_3:
                key = "customize_3_package_key";
                defaultPackage = "com.dfzt.dfzt_radio";
                break;
            case CUSTOMIZE_4:
                key = "customize_4_package_key";
                break;
            case CUSTOMIZE_5:
                key = "customize_5_package_key";
                defaultPackage = "com.tencent.qqmusic";
                break;
            case CUSTOMIZE_6:
                key = "customize_6_package_key";
                defaultPackage = "com.dfzt.estradio";
                break;
            case CUSTOMIZE_7:
                key = "customize_7_package_key";
                defaultPackage = "com.dfzt.dfzt_application.start";
                break;
            case CUSTOMIZE_8:
                key = "customize_8_package_key";
                defaultPackage = "com.dfzt.dfzt_setting";
                break;
            default:
                return null;
        }

        return getPreference(key, defaultPackage);
    }

    private String getPreference(String key, String defaultValue) {
        return preferences.getStringWithDefault(key, defaultValue);
    }

    private MainAppAdapter adapter;

    /**
     * The list holds one entry per array element in array order, so the four-column grid shows
     * slots 1 to 8 in two rows of four.
     */
    private List<MainApplication> buildApplicationList() {
        List<MainApplication> list = new ArrayList<>();
        for (int i = 0, length = applications.length; i < length; i++) {
            MainApplication app = applications[i];
            app.setPackageName(getSlotPackage(app.getApplicationFlag()));
            list.add(app);
        }
        return list;
    }

    private void showAppPicker(CustomizeSlot slot) {
        if (!isVisible()) return;

        // This fragment, as SelectedApplicationListener, is handed to the picker together with the
        // slot to fill.
        AppPickerDialog pickerDialog = AppPickerDialog.create(MainPageBottomFragment2.this, slot);
        Activity activity = getActivity();
        pickerDialog.show(activity, activity.findViewById(android.R.id.content));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This is paired with unregister in onDetach. Without that call the default bus would keep
        // this fragment registered after detach.
        EventBus.getDefault().register(MainPageBottomFragment2.this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_page_bottom_panel_layout_2, container, false);
        Context context = getContext();
        RecyclerView listContainer = (RecyclerView) view.findViewById(R.id.application_list);
        listContainer.setLayoutManager(new GridLayoutManager(context, 4));
        // adapter is kept for onSelected, which depends on onCreateView having run first.
        listContainer.setAdapter(adapter = new MainAppAdapter(context, buildApplicationList(),
                R.layout.main_application_item_layout));
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(MainPageBottomFragment2.this);
    }

    @Subscribe
    public void onEvent(AppFlagEvent event) {
        // Shows the not-installed tip, then the picker for the event's slot. While the fragment is
        // hidden the toast still shows, but showAppPicker does nothing.
        ToastUtils.showToast(R.string.app_no_install_tip);
        showAppPicker(event.getFlag());
    }

    @Override
    public void onSelected(CustomizeSlot slot, String packageName) {
        String key = null;

        if (slot.equals(CustomizeSlot.CUSTOMIZE_1)) {
            key = "customize_1_package_key";
        } else if (slot.equals(CustomizeSlot.CUSTOMIZE_2)) {
            key = "customize_2_package_key";
        } else if (slot.equals(CustomizeSlot.CUSTOMIZE_3)) {
            key = "customize_3_package_key";
        } else if (slot.equals(CustomizeSlot.CUSTOMIZE_4)) {
            key = "customize_4_package_key";
        } else if (slot.equals(CustomizeSlot.CUSTOMIZE_5)) {
            preferences.setString("customize_5_package_key", packageName);
            adapter.updatePackageName(slot, packageName);
        } else if (slot.equals(CustomizeSlot.CUSTOMIZE_6)) {
            key = "customize_6_package_key";
        } else if (slot.equals(CustomizeSlot.CUSTOMIZE_7)) {
            key = "customize_7_package_key";
        } else if (slot.equals(CustomizeSlot.CUSTOMIZE_8)) {
            key = "customize_8_package_key";
        }

        if (key != null) {
            preferences.setString(key, packageName);
        }
        adapter.updatePackageName(slot, packageName);
    }
}
