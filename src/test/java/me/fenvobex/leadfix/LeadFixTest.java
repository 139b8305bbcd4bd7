package me.fenvobex.leadfix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Rabbit;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

class LeadFixTest {

    private static final String CLICK = "click Alex RIGHT_CLICK_BLOCK 0 0 0";
    private static StandInServer server;

    @BeforeAll
    static void load() throws Exception {
        server = StandInServer.load(LeadFixTest.class.getClassLoader());
    }

    @BeforeEach
    void setUp() {
        // Only entities are reset; blocks, pending tasks and handlers persist on the shared
        // server.
        server.entities.clear();
        run("block 0 0 0 OAK_FENCE", "player Alex 2 0 2 LeadFix.Use", "hold Alex LEAD 5");
    }

    private void run(String... lines) {
        for (String line : lines) {
            server.run(line);
        }
    }

    /**
     * Passes only if the lines plus one tick leave the live count unchanged; a tie would add an
     * anchor and a hitch.
     */
    private void assertRefused(String... lines) {
        int count = server.live().size();
        run(lines);
        run("tick");
        assertEquals(count, server.live().size());
    }

    private void tie() {
        run(CLICK, "tick");
    }

    private Rabbit rabbit(double at, String name) {
        Rabbit rabbit = (Rabbit) server.spawnEntity(new Location(server, at, 0, at), EntityType.RABBIT);
        rabbit.setCustomName(name);
        return rabbit;
    }

    private Entity entity(int number) {
        return server.entities.get(number - 1);
    }

    private String types() {
        return server.live().stream().map(entity -> entity.getType().name()).collect(Collectors.joining(" "));
    }

    private boolean flagged() {
        return LeadFix.getPlugin(LeadFix.class).hitchDelay.inDelay((Player) entity(1));
    }

    @Test
    void tiesLeadToFence() {
        run(CLICK);
        String anchor = "2 RABBIT \u00a77Fence at 0.50 0.35 0.50 {AI=false, collidable=false, customNameVisible=false,"
                + " gravity=false, invisible=true, persistent=true, silent=true}";
        assertEquals("[1 PLAYER null at 2.00 0.00 2.00 {} Alex holds LEAD x4 and AIR x0, " + anchor
                + ", 3 LEASH_HITCH null at 0.50 0.50 0.50 {}]", server.live().toString());
        // The leash appears only after a tick, so a delayed task sets it.
        run("tick");
        assertEquals(anchor + " leashed to 1", entity(2).toString());
        assertTrue(flagged());
    }

    @Test
    void flaggedPlayersNextClickIsSkipped() {
        tie();
        ((Rabbit) entity(2)).setLeashHolder(null);
        // A flagged player's click adds nothing and clears the flag; the next tie adds only a
        // hitch, keeping one rabbit.
        assertRefused(CLICK);
        assertFalse(flagged());
        tie();
        assertEquals("PLAYER RABBIT LEASH_HITCH LEASH_HITCH", types());
    }

    @Test
    void hittingAnchorUndoesIt() {
        tie();
        // This extra hitch becomes entity 4 and survives; the hit removes the anchor and hitch 3
        // and drops one lead at the anchor's spot.
        server.spawnEntity(new Location(server, 1, 0, 0), EntityType.LEASH_HITCH);
        EntityDamageByEntityEvent hit = new EntityDamageByEntityEvent(entity(1), entity(2));
        server.callEvent(hit);
        assertTrue(hit.isCancelled());
        assertEquals("[" + entity(1) + ", " + entity(4) + ", 5 DROPPED_ITEM null at 0.50 0.35 0.50 {} of LEAD x1]",
                server.live().toString());
        assertFalse(flagged());
    }

    @Test
    void breakingFenceUndoesIt() {
        tie();
        // With a second same-named rabbit by the fence, the break leaves one rabbit, no hitch and
        // one lead drop.
        rabbit(-0.5, "\u00a77Fence");
        run("break Alex 0 0 0");
        assertEquals("PLAYER RABBIT DROPPED_ITEM", types());
        assertFalse(flagged());
    }

    @Test
    void itemByHitchUndoesIt() {
        tie();
        rabbit(1.5, "\u00a77Fence");
        server.spawnEntity(new Location(server, 1, 0, 1), EntityType.LEASH_HITCH);
        // A far lead and a stone by the fence change nothing; a lead at the anchor's spot removes
        // one rabbit and one hitch.
        run("drop 3 0 3 LEAD", "drop 0 0 0 STONE");
        assertEquals("PLAYER RABBIT LEASH_HITCH RABBIT LEASH_HITCH DROPPED_ITEM DROPPED_ITEM", types());
        run("drop 0.5 0.35 0.5 LEAD");
        assertEquals("PLAYER RABBIT LEASH_HITCH DROPPED_ITEM DROPPED_ITEM DROPPED_ITEM", types());
    }

    @Test
    void rightClickRefusals() {
        run("player Guest 2 0 2", "hold Guest LEAD 5");
        assertRefused("click Guest RIGHT_CLICK_BLOCK 0 0 0");
        assertRefused("click Alex LEFT_CLICK_BLOCK 0 0 0");
        assertRefused("click Alex RIGHT_CLICK_BLOCK 1 0 0");
        assertRefused("hold Alex STONE 5", CLICK);
        assertRefused("hold Alex LEAD 0", CLICK);
        run("hold Alex LEAD 5");
        // A rabbit leashed to Alex refuses the tie, as does one at 0.5 0 0.5, unnamed or named Bob
        // and leashed to Guest; at -0.5 it no longer does.
        Rabbit held = rabbit(5, null);
        held.setLeashHolder(entity(1));
        assertRefused(CLICK);
        held.remove();
        Rabbit there = rabbit(0.5, null);
        assertRefused(CLICK);
        there.setCustomName("Bob");
        there.setLeashHolder(entity(2));
        assertRefused(CLICK);
        there.remove();
        rabbit(-0.5, "Bob").setLeashHolder(entity(2));
        run(CLICK);
        assertEquals("PLAYER PLAYER RABBIT RABBIT LEASH_HITCH", types());
    }

    @Test
    void hitsThatLeaveTheAnchor() {
        tie();
        // A hit from a non-player leaves the anchor, and Alex hitting the new rabbit (entity 4)
        // removes nothing.
        EntityDamageByEntityEvent byRabbit = new EntityDamageByEntityEvent(rabbit(5, null), entity(2));
        server.callEvent(byRabbit);
        assertFalse(byRabbit.isCancelled());
        run("hit Alex 4");
        assertEquals("PLAYER RABBIT LEASH_HITCH RABBIT", types());
    }

    @Test
    void hitOrBreakByAnotherPlayerReleasesHolder() {
        tie();
        entity(3).remove();
        // Sam becomes entity 4; his hit removes the anchor and drops a lead though its hitch is
        // already gone.
        run("player Sam -2 0 -2", "hit Sam 2");
        assertEquals("PLAYER PLAYER DROPPED_ITEM", types());
        // Whatever the two clicks tie, Sam breaking the fence removes it and adds one lead drop.
        run(CLICK, CLICK, "tick", "break Sam 0 0 0");
        assertEquals("PLAYER PLAYER DROPPED_ITEM DROPPED_ITEM", types());
    }

    @Test
    void breakingOtherBlockOrUnleashedAnchor() {
        // Never leashed without a tick, the anchor survives another block's break but goes with
        // its hitch, and no drop, when the fence breaks.
        run(CLICK, "block 1 0 0 STONE", "break Alex 1 0 0");
        assertEquals("PLAYER RABBIT LEASH_HITCH", types());
        run("break Alex 0 0 0");
        assertEquals("PLAYER", types());
    }
}
