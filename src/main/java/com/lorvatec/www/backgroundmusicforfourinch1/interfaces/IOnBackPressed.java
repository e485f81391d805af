/*
 * Lets a component respond to a Back press and report a boolean result.
 */
package com.lorvatec.www.backgroundmusicforfourinch1.interfaces;

public interface IOnBackPressed {
    boolean onBackPressed();
}
