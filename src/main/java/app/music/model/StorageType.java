/*
 * Names the three storage locations a local player can use as its root, each with a numeric code.
 */
package app.music.model;

public enum  StorageType {
    SDCARD(0,"internal_sd"),
    EXTSD(1,"external_sd"),
    USB_DISK(2,"usb_storage");

    private final int code;

    StorageType(int code,String desc){
        this.code = code;
    }

    /**
     * Returns the numeric code passed to the constructor: 0 for SDCARD, 1 for EXTSD, 2 for
     * USB_DISK.
     */
    public int getCode() {
        return code;
    }
}
