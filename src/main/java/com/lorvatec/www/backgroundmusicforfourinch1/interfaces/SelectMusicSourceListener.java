/*
 * Callback that delivers the storage type the user picked as the music source.
 */
package com.lorvatec.www.backgroundmusicforfourinch1.interfaces;

import app.music.model.StorageType;

public interface SelectMusicSourceListener {
    void onSelectedMusicSource(StorageType source);
}
