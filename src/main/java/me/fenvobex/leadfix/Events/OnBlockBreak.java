/*
 * When a player breaks one of nine fence types, removes the lead knot and the invisible rabbit
 * anchors on that block, and drops a lead for each anchor that is still leashed. onBlockBreak
 * finds the entities and passes each anchor to dropLead. dropLead releases the anchor and clears
 * the breaking player's entry in the plugin's shared HitchDelay, so that player's next lead click
 * is not swallowed.
 */
package me.fenvobex.leadfix.Events;

import java.util.Arrays;
import java.util.List;

import me.fenvobex.leadfix.LeadFix;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LeashHitch;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Rabbit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;

public class OnBlockBreak implements Listener {

    private static final LeadFix plugin = LeadFix.getPlugin(LeadFix.class);

    @EventHandler
    public void onBlockBreak(BlockBreakEvent e) {
        List<Material> fenceMats = Arrays.asList(Material.ACACIA_FENCE,Material.BIRCH_FENCE,Material.OAK_FENCE,
                Material.CRIMSON_FENCE,Material.JUNGLE_FENCE,Material.DARK_OAK_FENCE,Material.NETHER_BRICK_FENCE,
                Material.SPRUCE_FENCE,Material.WARPED_FENCE);
        Player p = e.getPlayer();

        // A block matches at most one material, so the search below runs once or not at all.
        for (Material mat : fenceMats) {
            if (e.getBlock().getType() != mat) continue;
            // Only the first knot found is removed, however many lie in the box.
            boolean removedLeashHitch = false;
            // The box reaches half a block around the block's centre, so neighbouring anchors are left out.
            for (Entity entity : e.getBlock().getWorld().getNearbyEntities(e.getBlock().getLocation().add(0.5,0.5,0.5),0.5,0.5,0.5)) {
                if (entity instanceof LeashHitch && !removedLeashHitch) {
                    entity.remove();
                    removedLeashHitch = true;
                }
                if (entity instanceof Rabbit) {
                    if (entity.getCustomName() == null) continue;
                    // The name is compared after colour translation and ignoring case, so it
                    // matches the name OnRightClick gives its anchors.
                    if (entity.getCustomName().equalsIgnoreCase(plugin.colors("&7Fence"))) {
                        entity.remove();
                        dropLead(p,entity);
                    }
                }
            }
        }
    }

    private void dropLead(Player p, Entity ent) {
        if (!(ent instanceof LivingEntity)) return;
        LivingEntity livingEnt = (LivingEntity) ent;
        // Unleashed rabbits drop nothing. A holder other than the breaking player is released, and
        // then exactly one lead drops at the rabbit.
        if (!livingEnt.isLeashed()) return;
        if (livingEnt.getLeashHolder() != p) {
            livingEnt.setLeashHolder(null);
        }

        Location loc = ent.getLocation();
        ItemStack lead = new ItemStack(Material.LEAD,1);

        // Without a world nothing drops and the player's delay entry stays.
        if (loc.getWorld() == null) {
            plugin.getLogger().severe("Error OMI-57, Contact ExampleDev on spigot about this issue");
            return;
        }
        // The delay is cleared only on this path, when a lead is about to drop.
        plugin.hitchDelay.removeHitchDelay(p);
        loc.getWorld().dropItemNaturally(loc,lead);
    }

}
