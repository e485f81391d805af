/*
 * Pairs a CustomizeSlot from SelectingOtherAppFragment with a package name and an optional icon
 * resource ID. specifiedIcon stays at DEFAULT_NO_SPECIFIED_ICON (-1) unless the three-argument
 * constructor or setSpecifiedIcon changes it, so readers should treat -1 as meaning no icon was
 * given.
 */
package com.lorvatec.www.backgroundmusicforfourinch1.bean;

import com.lorvatec.www.backgroundmusicforfourinch1.fragment.SelectingOtherAppFragment;

public class MainApplication {

    public static final int DEFAULT_NO_SPECIFIED_ICON = -1;

    private SelectingOtherAppFragment.CustomizeSlot applicationFlag;

    private String packageName;

    /**
     * The no-argument and two-argument constructors both leave this at -1. The no-argument one
     * also leaves applicationFlag and packageName null.
     */
    private int specifiedIcon = DEFAULT_NO_SPECIFIED_ICON;

    public MainApplication() {
    }

    public MainApplication(SelectingOtherAppFragment.CustomizeSlot applicationFlag, String packageName) {
        this.applicationFlag = applicationFlag;
        this.packageName = packageName;
    }

    public MainApplication(SelectingOtherAppFragment.CustomizeSlot applicationFlag, String packageName, int specifiedIcon) {
        this.applicationFlag = applicationFlag;
        this.packageName = packageName;
        this.specifiedIcon = specifiedIcon;
    }

    public SelectingOtherAppFragment.CustomizeSlot getApplicationFlag() {
        return applicationFlag;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getSpecifiedIcon() {
        return specifiedIcon;
    }

    public void setApplicationFlag(SelectingOtherAppFragment.CustomizeSlot applicationFlag) {
        this.applicationFlag = applicationFlag;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSpecifiedIcon(int specifiedIcon) {
        this.specifiedIcon = specifiedIcon;
    }
}
