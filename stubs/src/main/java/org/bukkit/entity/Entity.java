// Stand-in for the Bukkit API.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * Declares only a small part of Bukkit's Entity.
 */
public interface Entity {

    UUID getUniqueId();

    EntityType getType();

    World getWorld();

    Location getLocation();

    void remove();

    String getCustomName();

    void setCustomName(String name);

    void setCustomNameVisible(boolean flag);

    void setGravity(boolean gravity);

    void setSilent(boolean flag);

    void setPersistent(boolean persistent);
}
