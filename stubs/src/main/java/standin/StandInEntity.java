// Stand-in for a game server's entities.
package standin;

import java.util.*;

import org.bukkit.*;
import org.bukkit.entity.*;
import org.bukkit.inventory.*;

public class StandInEntity implements Entity {

    /**
     * Setters such as setGravity and setAI only record their value here for toString; unlike in
     * Bukkit, nothing acts on them.
     */
    final Map<String, Boolean> flags = new TreeMap<>();
    final StandInServer world;
    boolean removed;
    private final UUID uniqueId = UUID.randomUUID();
    private final EntityType type;
    private final Location location;
    private String customName;

    StandInEntity(StandInServer world, EntityType type, Location location) {
        this.world = world;
        this.type = type;
        this.location = location;
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public EntityType getType() {
        return type;
    }

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public Location getLocation() {
        return new Location(world, location.getX(), location.getY(), location.getZ());
    }

    /**
     * Only marks the entity: it keeps its list slot and number, and live() hides it, unlike
     * Bukkit, where it leaves the world.
     */
    @Override
    public void remove() {
        removed = true;
    }

    @Override
    public String getCustomName() {
        return customName;
    }

    @Override
    public void setCustomName(String name) {
        customName = name;
    }

    @Override
    public void setCustomNameVisible(boolean flag) {
        flags.put("customNameVisible", flag);
    }

    @Override
    public void setGravity(boolean gravity) {
        flags.put("gravity", gravity);
    }

    @Override
    public void setSilent(boolean flag) {
        flags.put("silent", flag);
    }

    @Override
    public void setPersistent(boolean persistent) {
        flags.put("persistent", persistent);
    }

    @Override
    public String toString() {
        return String.format("%d %s %s at %.2f %.2f %.2f %s", world.number(this), type, customName,
                location.getX(), location.getY(), location.getZ(), flags);
    }

    static class Living extends StandInEntity implements LivingEntity {

        private Entity leashHolder;

        Living(StandInServer world, EntityType type, Location location) {
            super(world, type, location);
        }

        @Override
        public boolean isLeashed() {
            return leashHolder != null;
        }

        @Override
        public Entity getLeashHolder() {
            return leashHolder;
        }

        /**
         * Stores any holder, players included, and always returns true, where Bukkit returns false
         * for a leash it cannot set.
         */
        @Override
        public boolean setLeashHolder(Entity holder) {
            leashHolder = holder;
            return true;
        }

        @Override
        public void setAI(boolean ai) {
            flags.put("AI", ai);
        }

        @Override
        public void setInvisible(boolean invisible) {
            flags.put("invisible", invisible);
        }

        @Override
        public void setCollidable(boolean collidable) {
            flags.put("collidable", collidable);
        }

        @Override
        public String toString() {
            return super.toString() + (isLeashed() ? " leashed to " + world.number(leashHolder) : "");
        }
    }

    static class RabbitEntity extends Living implements Rabbit {

        RabbitEntity(StandInServer world, Location location) {
            super(world, EntityType.RABBIT, location);
        }
    }

    static class HitchEntity extends StandInEntity implements LeashHitch {

        HitchEntity(StandInServer world, Location location) {
            super(world, EntityType.LEASH_HITCH, location);
        }
    }

    static class ItemEntity extends StandInEntity implements Item {

        private final ItemStack stack;

        ItemEntity(StandInServer world, Location location, ItemStack stack) {
            super(world, EntityType.DROPPED_ITEM, location);
            this.stack = stack;
        }

        @Override
        public ItemStack getItemStack() {
            return stack;
        }

        @Override
        public String toString() {
            return super.toString() + " of " + stack;
        }
    }

    static class PlayerEntity extends Living implements Player, PlayerInventory {

        private static final ItemStack EMPTY = new ItemStack(Material.AIR, 0);
        private final String name;
        private final String permission;
        private ItemStack mainHand = EMPTY;
        private ItemStack offHand = EMPTY;

        PlayerEntity(StandInServer world, String name, Location location, String permission) {
            super(world, EntityType.PLAYER, location);
            this.name = name;
            this.permission = permission;
        }

        @Override
        public String getName() {
            return name;
        }

        /**
         * Grants just the one permission given at spawn, matched ignoring case, with no operator
         * or default permissions as in Bukkit.
         */
        @Override
        public boolean hasPermission(String name) {
            return name.equalsIgnoreCase(permission);
        }

        @Override
        public PlayerInventory getInventory() {
            return this;
        }

        @Override
        public ItemStack getItemInMainHand() {
            return mainHand;
        }

        @Override
        public ItemStack getItemInOffHand() {
            return offHand;
        }

        @Override
        public void setItemInMainHand(ItemStack item) {
            mainHand = item.getAmount() > 0 ? item : EMPTY;
        }

        @Override
        public void setItemInOffHand(ItemStack item) {
            offHand = item.getAmount() > 0 ? item : EMPTY;
        }

        @Override
        public String toString() {
            return super.toString() + " " + name + " holds " + mainHand + " and " + offHand;
        }
    }
}
