/*
 * Carries one CustomizeSlot over the EventBus; MainAppAdapter posts it for slots clicked without
 * an installed app or long-pressed.
 */
package app.player.event;

import com.lorvatec.www.backgroundmusicforfourinch1.fragment.SelectingOtherAppFragment;

public class AppFlagEvent {

    private SelectingOtherAppFragment.CustomizeSlot flag;

    public AppFlagEvent(SelectingOtherAppFragment.CustomizeSlot flag) {
        this.flag = flag;
    }

    public SelectingOtherAppFragment.CustomizeSlot getFlag() {
        return flag;
    }
}
