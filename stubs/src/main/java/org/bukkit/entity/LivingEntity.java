// Stand-in for the Bukkit API.
package org.bukkit.entity;

/**
 * Declares few LivingEntity methods.
 */
public interface LivingEntity extends Entity {

    boolean isLeashed();

    Entity getLeashHolder();

    boolean setLeashHolder(Entity holder);

    void setAI(boolean ai);

    void setInvisible(boolean invisible);

    void setCollidable(boolean collidable);
}
