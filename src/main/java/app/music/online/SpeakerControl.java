/*
 * Switches the speaker by writing one command character to a control file: enable writes 'l' and
 * disable writes 'a'. When the file does not exist, the call does nothing, and I/O errors are only
 * printed. The single instance is created eagerly and reached through getInstance.
 */
package app.music.online;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 控制喇叭
 */

public class SpeakerControl {

    private static final SpeakerControl instance = new SpeakerControl();

    private SpeakerControl() {
    }

    /**
     * Opens the file anew for each command, which truncates it. It writes a single byte (the low 8
     * bits of the char) and closes the stream in finally, whether or not the write succeeded.
     */
    private void writeControlCommand(char command) {
        File speakerControlFile = new File("sys/codec-spk-ctl/spk-ctl");
        if (speakerControlFile.exists()) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(speakerControlFile);
                fos.write(command);
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static SpeakerControl getInstance() {
        return instance;
    }

    public void enable() {
        writeControlCommand('l');
    }

    public void disable() {
        writeControlCommand('a');
    }

}
