/*
 * Lists installed apps in a vertical RecyclerView with image dividers. When an app is tapped, its
 * package name goes to the listener along with the slot this fragment was built for. The slot and
 * listener come only from the two-argument constructor.
 */
package com.lorvatec.www.backgroundmusicforfourinch1.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.appselect.ui.AppListAdapter;

import com.lorvatec.www.backgroundmusicforfourinch1.R;
import com.lorvatec.www.backgroundmusicforfourinch1.Utility.AppUtils;
import com.lorvatec.www.backgroundmusicforfourinch1.interfaces.SelectedApplicationListener;

import java.util.List;

@SuppressLint("ValidFragment")
public class SelectingOtherAppFragment extends Fragment implements AppListAdapter.OnAppClickListener {

    /**
     * 选择第三方APP列表
     */
    private RecyclerView appList;

    /**
     * Sent back unchanged with each selection, so one listener can tell which of the eight slots
     * to fill.
     */
    private CustomizeSlot slot;

    /**
     * 选择程序的监听器
     */
    private SelectedApplicationListener listener;

    /**
     * 当选择一个第三方APP后，用户所需要去设置或者是需要去跳转的APP：
     */
    public enum CustomizeSlot {
        /**
         * The listener receives the enum constant itself, not a position.
         */
        CUSTOMIZE_1,
        CUSTOMIZE_2,
        CUSTOMIZE_3,
        CUSTOMIZE_4,
        CUSTOMIZE_5,
        CUSTOMIZE_6,
        CUSTOMIZE_7,
        CUSTOMIZE_8
    }

    /**
     * Kept for the FragmentManager, which re-creates a saved fragment with this constructor; such a
     * copy has no listener, so its clicks are ignored.
     */
    public SelectingOtherAppFragment() {
    }

    public SelectingOtherAppFragment(SelectedApplicationListener listener, CustomizeSlot slot) {
        this.listener = listener;
        this.slot = slot;
    }

    @Override
    public void onAppClick(ApplicationInfo appInfo, View itemView, int position) {
        if (listener != null) {
            // Only the package name is passed on; the tapped row's view and position stay here.
            listener.onSelected(slot, appInfo.packageName);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.selecting_other_application_layout, null);
        Activity activity = getActivity();

        appList = (RecyclerView) rootView.findViewById(R.id.application_list);
        DividerItemDecoration decoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        // The line image replaces the default divider drawing between rows.
        Drawable dividerDrawable = activity.getResources().getDrawable(R.mipmap.line970);
        decoration.setDrawable(dividerDrawable);

        appList.addItemDecoration(decoration);   // 设置分隔线
        appList.setLayoutManager(new LinearLayoutManager(activity));
        // The app list is read once each time the view is created, inside onCreateView on the
        // calling thread.
        List<ApplicationInfo> infoList = AppUtils.getInstalledApps(activity, true);
        AppListAdapter adapter = new AppListAdapter(activity, infoList, R.layout.selecting_other_application_list_item_layout);
        appList.setAdapter(adapter);
        // Every row tap on the adapter comes back to onAppClick on this fragment.
        adapter.setOnAppClickListener(this);

        return rootView;
    }
}
