/*
 * When a lead item appears next to a lead knot, removes the invisible rabbit anchor and the knots
 * within half a block of the item, so no empty anchor is left behind after its line drops. Nothing
 * here drops or cancels items; it only deletes entities.
 */
package me.fenvobex.leadfix.Events;

import java.util.Collection;

import me.fenvobex.leadfix.LeadFix;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LeashHitch;
import org.bukkit.entity.Rabbit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ItemSpawnEvent;

public class OnItemSpawn implements Listener {

    private static final LeadFix plugin = LeadFix.getPlugin(LeadFix.class);

    @EventHandler
    public void onItemSpawn(ItemSpawnEvent e) {
        Location loc = e.getLocation();
        if (loc.getWorld() == null) return;
        // Any other item, or a lead with no world, is ignored before the area searches.
        if (e.getEntity().getItemStack().getType() != Material.LEAD) return;
        Collection<Entity> entityList = loc.getWorld().getNearbyEntities(loc,1.0,1.0,1.0);
        for (Entity entity : entityList) {
            if (!(entity instanceof LeashHitch)) continue;

            // This runs once per hitch near the item, so several nearby hitches repeat the search.
            Collection<Entity> leashedEntities = loc.getWorld().getNearbyEntities(loc,0.5,0.5,0.5);
            for (Entity ent : leashedEntities) {
                if (!(ent instanceof Rabbit)) continue;
                Rabbit rabbit = (Rabbit) ent;
                if (rabbit.getCustomName() == null) {
                    // Unnamed rabbits are reported on standard output and skipped.
                    System.out.println("Entity's name is null");
                    continue;
                }
                if (!rabbit.getCustomName().equalsIgnoreCase(plugin.colors("&7Fence"))) {
                    continue;
                }
                // Only the anchor the lead dropped from is in range.
                rabbit.remove();
                // All knots in range are removed, not just the one that started this loop.
                Collection<Entity> hitches = loc.getWorld().getNearbyEntities(loc,0.5,0.5,0.5);
                for (Entity hitch : hitches) {
                    if (!(hitch instanceof LeashHitch)) continue;
                    hitch.remove();
                }
            }

        }
    }

}
