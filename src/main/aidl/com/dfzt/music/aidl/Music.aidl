// A song of the local player app; its Java class is src/main/java/com/dfzt/music/aidl/Music.java.
package com.dfzt.music.aidl;

parcelable Music;
