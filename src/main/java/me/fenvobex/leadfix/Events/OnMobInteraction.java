/*
 * Lets a player remove an anchor by hitting it. A hit on the plugin's named invisible rabbit is
 * cancelled, the rabbit and the knots around it are removed, and leads drop through dropLead. The
 * player's HitchDelay entry is cleared here, before any drop, so this dropLead doesn't touch it.
 */
package me.fenvobex.leadfix.Events;

import java.util.Collection;

import me.fenvobex.leadfix.LeadFix;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Rabbit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.ItemStack;

public class OnMobInteraction implements Listener {

    private static final LeadFix plugin = LeadFix.getPlugin(LeadFix.class);

    @EventHandler
    public void onMobInteraction(EntityDamageByEntityEvent e) {
        // The name test runs first, so any custom-named entity is compared; only a matching rabbit
        // hit by a player goes on.
        if (e.getEntity().getCustomName() == null) return;
        if (!e.getEntity().getCustomName().equalsIgnoreCase(plugin.colors("&7Fence"))) return;

        if (!(e.getDamager() instanceof Player)) return;

        if (!(e.getEntity() instanceof Rabbit)) return;

        e.setCancelled(true);
        e.getEntity().remove();
        Player p = (Player) e.getDamager();
        plugin.hitchDelay.removeHitchDelay(p);

        // The search is centred on the rabbit, which OnRightClick places 0.35 above the block's
        // base.
        Collection<Entity> entityList = e.getEntity().getWorld().getNearbyEntities(e.getEntity().getLocation(),0.5,0.5,0.5);

        // With nothing in range, a lead is dropped directly.
        if (entityList.isEmpty()) {
            dropLead(p,e.getEntity());
            return;
        }
        // Each knot in range drops its own lead, e.g. two knots give two calls; if entities are in
        // range but none is a knot, no lead drops.
        for (Entity entity : entityList) {
            if (entity.getType() != EntityType.LEASH_HITCH) continue;
            entity.remove();
            dropLead(p,e.getEntity());
        }
    }

    private void dropLead(Player p, Entity ent) {
        if (!(ent instanceof LivingEntity)) return;
        LivingEntity livingEnt = (LivingEntity) ent;
        if (!livingEnt.isLeashed()) return;
        // A holder other than the hitting player is released before the lead drops.
        if (livingEnt.getLeashHolder() != p) {
            livingEnt.setLeashHolder(null);
        }

        Location loc = ent.getLocation();
        ItemStack lead = new ItemStack(Material.LEAD,1);

        if (loc.getWorld() == null) {
            plugin.getLogger().severe("Error OMI-57, Contact ExampleDev on spigot about this issue");
            return;
        }
        loc.getWorld().dropItemNaturally(loc,lead);
    }
}
