// A track of the online player app; its Java class is src/main/java/com/dfzt/olinemusic/entity/Music.java.
package com.dfzt.olinemusic.entity;

parcelable Music;
