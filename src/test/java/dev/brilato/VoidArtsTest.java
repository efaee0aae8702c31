// Tests of the void arts on the stand-in host: void guardians summoned, shooting and recalled, void phasing with its HUD timer, the void-death talisman, the heart of swords.
package dev.brilato;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import standin.Host;

/**
 * State carries from test to test: the talisman from setup serves the first two tests, and test 1
 * stops sneaking at its end so that test 2's plain "use" phases instead of calling guardians.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class VoidArtsTest {
    @TempDir static Path gameDir;
    static Host host;

    @BeforeAll
    static void start() {
        host = Host.start(gameDir);
        Play.run(host, "/gamerule doMobSpawning false", "/give @s brilato:void_talisman");
    }

    @Test @Order(1)
    void guardianRingShootsTheHostileInFrontAndIsRecalled() {
        // A sneaking use of the talisman calls the ring, which must be exactly 8 guardian spawns,
        // matching the chat count.
        List<String> out = Play.run(host, "sneak on", "use", "tick 1");
        List<Integer> ring = Play.spawned(out, "brilato:void_guardian");
        assertEquals(8, ring.size(), out.toString());
        assertTrue(Play.printed(out, "[chat] The void answers: up to 8 guardians per call, 8 now at your side."));
        int zombie = Play.summon(host, "minecraft:zombie", 10, 0, 0);
        // The zombie stands 10 blocks along x; the player looks at it for 60 ticks.
        out = Play.run(host, "lookat 10.5 65 0.5", "tick 60");
        assertFalse(Play.spawned(out, "brilato:void_arrow").isEmpty(), "no void arrow shot");
        LivingEntity target = (LivingEntity) Play.entity(host, zombie);
        // The zombie may be gone already; otherwise its m_21223_ value must be below 15.
        assertTrue(target == null || target.m_21223_() < 15, "the arrows did not hurt it");

        // An attack while still sneaking recalls the ring, and sneaking is switched off only
        // afterwards.
        out = Play.run(host, "attack", "tick 1", "sneak off");
        assertTrue(Play.printed(out, "[chat] Your void guardians return to the void."), out.toString());
        // Each guardian id from the ring must no longer resolve to an entity.
        for (int id : ring) assertTrue(Play.entity(host, id) == null, "guardian #" + id + " stayed");
    }

    @Test @Order(2)
    void phasingTurnsToSpectatorWithATimerThenBack() {
        // 20 ticks pass first, then a plain use must phase the player, set the game type to
        // SPECTATOR and show a countdown of at least 1 s, since the pattern's first digit is 1 to
        // 9.
        List<String> out = Play.run(host, "tick 20", "use", "tick 1");
        assertTrue(Play.printed(out, "[chat] You phase into the void."), out.toString());
        assertEquals(GameType.SPECTATOR, host.player().f_8941_.m_9290_());
        assertTrue(host.run("render").stream().anyMatch(l -> l.matches("\\[render] gui drew: .*Phase: [1-9]\\d* s.*")), "no phase countdown on the HUD");
        out = new ArrayList<>();
        // Ticks one at a time, at most 700, and stops as soon as m_5833_ turns false.
        for (int t = 0; t < 700 && host.player().m_5833_(); t++) out.addAll(host.run("tick 1"));
        assertTrue(Play.printed(out, "[chat] You return from the void."));
        assertEquals(GameType.SURVIVAL, host.player().f_8941_.m_9290_());
        // Two more ticks pass before the check that the countdown has left the HUD.
        host.run("tick 2");
        assertFalse(host.run("render").stream().anyMatch(l -> l.contains("Phase:")), "the countdown stayed");
    }

    @Test @Order(3)
    void dyingToTheVoidGivesATalismanOnRespawn() {
        // The player is teleported to y -200 at the same x and z, and ticking goes on for up to
        // 400 ticks until the respawn screen is reported.
        List<String> out = new ArrayList<>(Play.run(host, "/tp ~ -200 ~"));
        for (int t = 0; t < 400 && !Play.printed(out, "[screen] respawned"); t++) out.addAll(host.run("tick 1"));
        assertTrue(Play.printed(out, "[death] Dev fell out of the world"), out.toString());
        // One tick after the respawn, exactly one void talisman must be in the inventory.
        host.run("tick 1");
        assertEquals(1, count(VoidArts.TALISMAN.get()), "no talisman after the void death");
    }

    @Test @Order(4)
    void swordSwingsYieldAHeartOfSwords() {
        Play.run(host, "/give @s minecraft:netherite_sword", "slot 1");
        // Each swing is an attack plus 4 ticks, and the loop stops at the first heart; its
        // 2100-swing cap leaves 100 more than the 2000 named in the failure message.
        for (int swing = 0; swing < 2100 && count(BrilaTo.HEART_OF_SWORDS.get()) == 0; swing++) Play.run(host, "attack", "tick 4");
        assertEquals(1, count(BrilaTo.HEART_OF_SWORDS.get()), "no heart of swords after 2000 swings");
        // Once the heart is given, the persistent "stmSwordHeartSwings" counter must be back under
        // 5.
        int swings = host.player().getPersistentData().m_128451_("stmSwordHeartSwings");
        assertTrue(swings < 5, "the swing count did not restart: " + swings);
    }

    private static int count(Item item) {
        int n = 0;
        // Adds up the stack sizes of the item across every inventory slot.
        for (int i = 0; i < host.player().m_150109_().m_6643_(); i++)
            if (host.player().m_150109_().m_8020_(i).m_150930_(item)) n += host.player().m_150109_().m_8020_(i).m_41613_();
        return n;
    }
}
