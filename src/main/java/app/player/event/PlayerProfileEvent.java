/*
 * Wraps the PlayerProfile that PlayerServiceClient posts after each state change; every event
 * shares that same instance.
 */
package app.player.event;

import com.lorvatec.www.backgroundmusicforfourinch1.bean.PlayerProfile;

/**
 * 播放器配置信息
 */
public class PlayerProfileEvent {

    private PlayerProfile profile;

    public PlayerProfileEvent(PlayerProfile profile) {
        this.profile = profile;
    }

    public PlayerProfile getProfile() {
        return profile;
    }
}
