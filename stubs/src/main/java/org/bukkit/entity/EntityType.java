// Stand-in for the Bukkit API.
package org.bukkit.entity;

public enum EntityType {
    DROPPED_ITEM, LEASH_HITCH, PLAYER, RABBIT
}
