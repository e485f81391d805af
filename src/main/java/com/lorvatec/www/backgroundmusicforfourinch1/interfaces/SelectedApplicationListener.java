package com.lorvatec.www.backgroundmusicforfourinch1.interfaces;

import com.lorvatec.www.backgroundmusicforfourinch1.fragment.SelectingOtherAppFragment;

/**
 * 选择一个第三方应用程序后的回调
 */
public interface SelectedApplicationListener {

    /**
     * On application selected callback
     * @param slot - slot the application was selected for
     * @param packageName - package name of selected application
     */
    void onSelected(SelectingOtherAppFragment.CustomizeSlot slot, String packageName);
}
