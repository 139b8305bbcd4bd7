// Stand-in for the Bukkit API.
package org.bukkit.event.entity;

import org.bukkit.Location;
import org.bukkit.entity.Item;
import org.bukkit.event.Event;

/**
 * Not cancellable here, unlike Bukkit's ItemSpawnEvent.
 */
public class ItemSpawnEvent extends Event {

    private final Item item;

    public ItemSpawnEvent(Item spawnee) {
        this.item = spawnee;
    }

    public Item getEntity() {
        return item;
    }

    public Location getLocation() {
        return item.getLocation();
    }
}
