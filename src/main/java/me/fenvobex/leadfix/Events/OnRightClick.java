/*
 * Turns a right-click with a lead on a fence into a lead line held by the player. It finds or
 * spawns an invisible, motionless rabbit on the fence as the anchor, places a lead knot, takes one
 * lead from the hand and, one tick later, leashes the anchor to the player. That later step also
 * records the player in the shared HitchDelay, and the next qualifying click only clears that
 * entry and does nothing else. Players already leading any mob within 11 blocks are left alone.
 */
package me.fenvobex.leadfix.Events;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import me.fenvobex.leadfix.LeadFix;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Rabbit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class OnRightClick implements Listener {

    private static final LeadFix plugin = LeadFix.getPlugin(LeadFix.class);

    @EventHandler
    public void onRightClick(PlayerInteractEvent e) {
        if (!e.getPlayer().hasPermission("LeadFix.Use")) return;
        if (e.getItem() == null) return;
        if (e.getItem().getType() != Material.LEAD) return; //can't do anything without a lead
        if (e.getClickedBlock() == null) return;

        boolean leftClickAir = e.getAction() == Action.LEFT_CLICK_AIR;
        boolean rightClickAir = e.getAction() == Action.RIGHT_CLICK_AIR;
        boolean leftClickBlock = e.getAction() == Action.LEFT_CLICK_BLOCK;

        // Of the actions, only block right-clicks and physical ones get past this check, and a
        // clicked block is required anyway.
        if (leftClickAir || rightClickAir || leftClickBlock) return;

        List<Material> fenceMats = Arrays.asList(Material.ACACIA_FENCE,Material.BIRCH_FENCE,Material.OAK_FENCE,
                Material.CRIMSON_FENCE,Material.JUNGLE_FENCE,Material.DARK_OAK_FENCE,Material.NETHER_BRICK_FENCE,
                Material.SPRUCE_FENCE,Material.WARPED_FENCE);

        if (plugin.hitchDelay.inDelay(e.getPlayer())) {
            plugin.hitchDelay.removeHitchDelay(e.getPlayer());
            return;
        }

        //noinspection ConstantConditions
        for (Entity entity : e.getPlayer().getWorld().getNearbyEntities(e.getPlayer().getLocation(),11.0,11.0,11.0)) {
            if (!(entity instanceof LivingEntity)) continue;
            LivingEntity mob = (LivingEntity) entity;
            if (!mob.isLeashed()) continue;
            if (mob.getLeashHolder() == e.getPlayer()) {
                return;
            }
        }

        for (Material mat : fenceMats) {
            if (e.getClickedBlock().getType() != mat) continue;
            boolean hasAnchor = false;
            // Looks within 0.5 blocks of the block's centre for an existing anchor.
            for (Entity entity : e.getClickedBlock().getWorld().getNearbyEntities(e.getClickedBlock().getLocation().add(0.5,0.5,0.5),0.5,0.5,0.5)) {
                // Only the first rabbit in the box decides: an unnamed or already leashed rabbit
                // stops the handler, and any other named rabbit is reused, whatever its name.
                if (!(entity instanceof Rabbit)) continue;

                Rabbit rabbit = (Rabbit) entity;

                if (rabbit.getCustomName() == null) return;

                if (rabbit.isLeashed()) return;
                hasAnchor = true;
                createLine(e,rabbit);
                break;
            }
            if (!hasAnchor) {
                // The new anchor sits centred on the fence, 0.35 above its base, and the settings
                // below keep it hidden, still and kept when its chunk unloads.
                Location loc = Objects.requireNonNull(e.getClickedBlock()).getLocation().add(0.5,0.35,0.5);

                Rabbit rabbit = (Rabbit) Objects.requireNonNull(e.getClickedBlock()).getWorld().spawnEntity(loc,EntityType.RABBIT);
                rabbit.setCustomName(plugin.colors("&7Fence"));
                rabbit.setCustomNameVisible(false);
                rabbit.setGravity(false);
                rabbit.setAI(false);
                rabbit.setInvisible(true);
                rabbit.setSilent(true);
                rabbit.setCollidable(false);
                rabbit.setPersistent(true);

                createLine(e,rabbit);
                return;
            }
        }
    }

    private void createLine(PlayerInteractEvent e, Rabbit rabbit) {
        // The knot is spawned at the clicked block's own location, not its centre.
        Objects.requireNonNull(e.getClickedBlock()).getWorld().spawnEntity(e.getClickedBlock().getLocation(), EntityType.LEASH_HITCH);

        // Replaces the lead stack with one smaller, e.g. 5 becomes 4, in one hand only.
        if (e.getPlayer().getInventory().getItemInMainHand().equals(e.getItem())) {
            Material lead = e.getItem().getType();
            int amt = e.getItem().getAmount() - 1;
            ItemStack item = new ItemStack(lead,amt);

            e.getPlayer().getInventory().setItemInMainHand(item);
        } else if (e.getPlayer().getInventory().getItemInOffHand().equals(e.getItem())) {
            Material lead = e.getItem().getType();
            int amt = e.getItem().getAmount() - 1;
            ItemStack item = new ItemStack(lead,amt);

            e.getPlayer().getInventory().setItemInOffHand(item);
        }

        // The leash and the delay entry are both set one tick later, in this order.
        Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, () -> {
            rabbit.setLeashHolder(e.getPlayer());

            plugin.hitchDelay.addHitchDelay(e.getPlayer());
        },1L);
    }
}
