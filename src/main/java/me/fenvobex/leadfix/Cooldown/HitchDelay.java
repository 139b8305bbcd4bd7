/*
 * Records which players just had a lead line made for them, in one map shared by every instance;
 * OnRightClick sets and checks entries, and breaking or hitting an anchor clears them.
 */
package me.fenvobex.leadfix.Cooldown;

import com.google.common.collect.Maps;

import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

public class HitchDelay {

    private static final Map<UUID, String> hitchDelay = Maps.newHashMap();

    public boolean inDelay(Player p) {
        return hitchDelay.containsKey(p.getUniqueId());
    }

    public void addHitchDelay(Player p) {
        hitchDelay.put(p.getUniqueId(),p.getName());
    }

    public void removeHitchDelay(Player p) {
        if (inDelay(p)) {
            hitchDelay.remove(p.getUniqueId());
        }
    }

}
