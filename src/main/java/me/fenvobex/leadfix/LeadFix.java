/*
 * Starts the plugin: onEnable creates the shared HitchDelay before registering the four listeners,
 * which reach it through this plugin's public hitchDelay field.
 */
package me.fenvobex.leadfix;

import me.fenvobex.leadfix.Cooldown.HitchDelay;
import me.fenvobex.leadfix.Events.OnBlockBreak;
import me.fenvobex.leadfix.Events.OnItemSpawn;
import me.fenvobex.leadfix.Events.OnMobInteraction;
import me.fenvobex.leadfix.Events.OnRightClick;

import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;

public final class LeadFix extends JavaPlugin {

    public HitchDelay hitchDelay;

    @Override
    public void onEnable() {
        hitchDelay = new HitchDelay();
        getServer().getPluginManager().registerEvents(new OnBlockBreak(), this);
        getServer().getPluginManager().registerEvents(new OnMobInteraction(), this);
        getServer().getPluginManager().registerEvents(new OnItemSpawn(), this);
        getServer().getPluginManager().registerEvents(new OnRightClick(), this);
    }

    /**
     * Turns '&' codes into colour codes, e.g. "&7Fence" becomes gray "Fence"; the listeners name
     * and recognise anchors with this result.
     */
    public String colors(String str) {
        return ChatColor.translateAlternateColorCodes('&', str);
    }

}
