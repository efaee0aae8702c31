// Tests of the lords of swords' jobs from the console: egg and names, fights, phase 2 and death, old egg id, talisman exchange, saints, sayings.
package dev.brilato;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import standin.Host;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SwordLordJobsTest {
    @TempDir static Path gameDir;
    static Host host;

    @BeforeAll
    static void start() throws Exception {
        // The file is written before Host.start, so the host finds an old egg id and an unknown
        // item id when it loads the world; test 1 reads what startOutput says about each.
        Files.createDirectories(gameDir.resolve("world"));
        Files.writeString(gameDir.resolve("world/registry_ids.txt"),
            "minecraft:item brilato:hierophant_spawn_egg\nminecraft:item brilato:no_such_item\n");
        host = Host.start(gameDir);
    }

    /** The entity whose [spawn] line (or "#id" in the summon feedback) the lines carry. */
    static <T extends Entity> T spawned(List<String> lines, Class<T> type) {
        // Only lines that start with "[spawn]" or "[chat] Summoned" and contain '#' are read. The
        // digits after '#', up to the next space, are taken as an entity id. The first entity that
        // is an instance of type is returned, so a command that spawns several entities still
        // yields the requested kind.
        for (String line : lines) {
            int hash = line.indexOf('#');
            if (hash < 0 || !(line.startsWith("[spawn]") || line.startsWith("[chat] Summoned"))) continue;
            Entity e = host.level().m_6815_(Integer.parseInt(line.substring(hash + 1).split(" ")[0]));
            if (type.isInstance(e)) return type.cast(e);
        }
        throw new AssertionError("nothing of " + type.getSimpleName() + " spawned in " + lines);
    }

    /**
     * One tick after the teleport, the next command runs with the player already at y 64 and the
     * given x and z.
     */
    static void goTo(int x, int z) { host.run("/tp " + x + " 64 " + z); host.run("tick 1"); }

    static void closeTo(Entity e, double dx) {
        // Only x is offset, by dx; y and z stay at the entity's own, so the player ends up dx
        // blocks away along x.
        host.run(String.format(Locale.ROOT, "/tp %.2f %.2f %.2f", e.m_20185_() + dx, e.m_20186_(), e.m_20189_()));
    }

    static boolean is(int slot, String item) {
        return BuiltInRegistries.f_257033_.m_7981_(host.player().m_150109_().m_8020_(slot).m_41720_()).equals(new ResourceLocation(item));
    }

    static int count(String item) {
        Inventory inv = host.player().m_150109_();
        int n = 0;
        // Adds up the stack sizes in every slot that holds the item, so split stacks count
        // together.
        for (int i = 0; i < inv.m_6643_(); i++) if (is(i, item)) n += inv.m_8020_(i).m_41613_();
        return n;
    }

    /** Selects the hotbar slot that holds the item. */
    static void hold(String item) {
        // Only the nine hotbar slots 0 to 8 are searched, and the first match is selected.
        for (int i = 0; i < 9; i++) if (is(i, item)) { host.run("slot " + i); return; }
        throw new AssertionError("no " + item + " in the hotbar");
    }

    /**
     * Adds the difference between the wanted level and the current f_36078_; for example, 60 to
     * 150 adds 90 levels.
     */
    static void level(int wanted) { host.run("/xp add Dev " + (wanted - host.player().f_36078_) + " levels"); }

    @Test @Order(1)
    void theOldEggIdOfASavedWorldBecomesTheFireEgg() {
        // Both remap lines must appear: the old egg id becomes the fire hierophant egg, and the
        // unknown item is reported as gone.
        assertTrue(host.startOutput.contains("[load] missing id brilato:hierophant_spawn_egg -> brilato:fire_hierophant_spawn_egg"), host.startOutput.toString());
        assertTrue(host.startOutput.contains("[load] missing id brilato:no_such_item is gone"), host.startOutput.toString());
    }

    @Test @Order(2)
    void aLordFromItsEggGetsItsOwnNameTalksAndShowsItsBar() {
        // Each test works at its own x (1000, 2000, and so on), so mobs from earlier tests stay
        // far away.
        goTo(1000, 0);
        host.run("/give Dev brilato:lord_of_swords_spawn_egg");
        hold("brilato:lord_of_swords_spawn_egg");
        // The held egg is used on the block at y 63, under the player's feet, and the lord it
        // spawns is picked out of the output.
        SwordLord first = spawned(host.run("useon 1003 63 0"), SwordLord.class);
        SwordLord second = spawned(host.run("/summon brilato:lord_of_swords 1000 64 4"), SwordLord.class);
        // /stm_saint female spawns the rare lord, which must carry the fixed name shown below and
        // 666.0F from m_21233_.
        SwordLord rare = spawned(host.run("/stm_saint female"), SwordLord.class);
        host.run("tick 2");
        assertFalse(first.personalName().isEmpty());
        // An egg-spawned lord and a /summon-ed lord must get different personal names.
        assertNotEquals(first.personalName(), second.personalName());
        assertEquals("Lord of Swords 李寒衣", rare.m_7755_().getString());
        assertEquals(666.0F, rare.m_21233_());
        String name = first.m_7755_().getString();
        List<String> talk = host.run("use " + first.m_19879_());
        // Using the lord must yield exactly one chat line, beginning with its display name in
        // angle brackets.
        assertTrue(talk.size() == 1 && talk.get(0).startsWith("[chat] <" + name + "> "), talk.toString());
        assertTrue(host.run("render").stream().anyMatch(l -> l.startsWith("[render] gui drew:") && l.contains(name)));
    }

    @Test @Order(3)
    void aLordFightsAStrongEnemyWithItsSwordsAndWhoeverHurtsIt() {
        goTo(2000, 0);
        host.run("/gamemode creative");
        SwordLord lord = spawned(host.run("/summon brilato:lord_of_swords 2004 64 0"), SwordLord.class);
        host.run("tick 2");
        LivingEntity enemy = spawned(host.run("/summon brilato:ancient_zombie 2010 64 0"), LivingEntity.class);
        boolean drawn = false;
        // Polls every 5 ticks for at most 400 ticks; drawn is OR-ed, so a single "after_particles"
        // stage in any render counts.
        for (int i = 0; i < 80 && enemy.m_6084_(); i++) {
            host.run("tick 5");
            drawn |= host.run("render").stream().anyMatch(l -> l.startsWith("[render] stage after_particles"));
        }
        assertFalse(enemy.m_6084_());
        // m_21188_ of the dead zombie must be the lord itself, so the lord landed the killing
        // blow.
        assertSame(lord, enemy.m_21188_());
        assertTrue(drawn, "the lord's blades reach the client");

        host.run("/gamemode survival");
        closeTo(lord, 2);
        // In survival, standing 2 blocks away, one attack on the lord is enough; then up to 500
        // ticks pass until a "[death]" line shows that the lord struck back.
        List<String> out = new ArrayList<>(host.run("attack " + lord.m_19879_()));
        for (int i = 0; i < 100 && out.stream().noneMatch(l -> l.startsWith("[death]")); i++) out.addAll(host.run("tick 5"));
        assertTrue(out.contains("[death] Dev was slain by " + lord.m_7755_().getString()), out.toString());
        // 40 ticks after the death, the host must report the respawn screen.
        assertTrue(host.run("tick 40").contains("[screen] respawned"));
    }

    @Test @Order(4)
    void aLordEntersPhaseTwoBelowHalfHealthAndDiesWithItsPresentation() {
        goTo(3000, 0);
        host.run("/gamemode creative");
        host.run("/give Dev brilato:sword_intent");
        hold("brilato:sword_intent");
        // Lords of high affinity out-heal a lone swordsman by design: take one of low affinity.
        SwordLord lord = null;
        // Resummons up to 40 times, one tick apart, until a lord's defenseAffinity is at most 0.5;
        // lords that are passed over are not removed.
        for (int i = 0; i < 40 && (lord == null || lord.defenseAffinity() > 0.5); i++) {
            lord = spawned(host.run("/summon brilato:lord_of_swords 3003 64 0"), SwordLord.class);
            host.run("tick 1");
        }
        assertTrue(lord.defenseAffinity() <= 0.5);
        boolean halfHealthSeen = false;
        List<String> out = new ArrayList<>();
        // Each round stands 4.5 blocks off, attacks once and waits 10 ticks, for up to 800 rounds.
        // The round in which masteredPhaseTwo first turns true also checks m_21223_ below half of
        // m_21233_ and transitioning.
        for (int i = 0; i < 800 && lord.m_6084_(); i++) {
            closeTo(lord, 4.5);
            out.addAll(host.run("attack " + lord.m_19879_()));
            out.addAll(host.run("tick 10"));
            if (lord.masteredPhaseTwo() && !halfHealthSeen) {
                halfHealthSeen = true;
                assertTrue(lord.m_21223_() < lord.m_21233_() * 0.5F);
                assertTrue(lord.transitioning());
            }
        }
        assertTrue(halfHealthSeen);
        // A shield-block sound anywhere in the fight's output counts as a parry.
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[sound] minecraft:item.shield.block")), "it parries");
        assertFalse(lord.m_6084_());
        assertTrue(out.contains("[chat] " + lord.m_7755_().getString() + " has fallen."), out.toString());
        // 400 ticks after the death, the lord must be removed and the world must rain, and the
        // client must draw the SilverRain weather stage.
        out.addAll(host.run("tick 400"));
        assertTrue(lord.m_213877_());
        assertTrue(out.contains("[chat] A rain of spirit falls across the world."));
        assertTrue(host.level().m_6106_().m_6533_(), "it rains");
        assertTrue(host.run("render").stream().anyMatch(l -> l.startsWith("[render] stage after_weather SilverRain")), "silver rain on the client");
    }

    @Test @Order(5)
    void theHeartOfSwordsBuysASaintTalismanOnlyAboveTenThousandSpirit() {
        goTo(4000, 0);
        host.run("/gamemode survival");
        // Spirit is first set to exactly 10000 and refused, then set to 10001 and accepted, so the
        // threshold is strictly above ten thousand.
        host.run("/set Dev 10000");
        host.run("/give Dev brilato:heart_of_swords");
        hold("brilato:heart_of_swords");
        SwordLord lord = spawned(host.run("/summon brilato:lord_of_swords 4002 64 0"), SwordLord.class);
        host.run("tick 2");
        assertEquals(List.of("[chat] Your spirit is not yet worthy of a saint's covenant."), host.run("use " + lord.m_19879_()));
        // A refused exchange leaves the heart in the inventory.
        assertEquals(1, count("brilato:heart_of_swords"));
        host.run("/set Dev 10001");
        List<String> out = host.run("use " + lord.m_19879_());
        assertTrue(out.contains("[chat] <" + lord.m_7755_().getString() + "> Your spirit is true. Take this talisman and call on us in need."), out.toString());
        assertEquals(0, count("brilato:heart_of_swords"));
        // The accepted exchange uses up the single heart and leaves exactly one talisman.
        assertEquals(1, count("brilato:saint_talisman"));
    }

    @Test @Order(6)
    void theSaintSelectionStaysLockedBelowLevelHundred() {
        // With spirit 50000 but only level 60, the slider reads 0 / 0 and Summon stays inactive.
        host.run("/set Dev 50000");
        level(60);
        hold("brilato:saint_talisman");
        host.run("use");
        host.run("tick 1");
        List<String> screen = host.run("screen");
        // The screen lists its widgets by index: the slider is 0 and the Summon button is 2, as
        // the clicks in the next test expect.
        assertTrue(screen.contains("[screen] 0: CountSlider \"Saints: 0 / 0\" (inactive)"), screen.toString());
        assertTrue(screen.contains("[screen] 2: Button \"Summon\" (inactive)"), screen.toString());
        assertTrue(host.run("render").stream().anyMatch(l -> l.contains("You cannot summon any saints yet")));
        // The screen is closed so that the next test's "use" opens it anew.
        host.run("close");
    }

    @Test @Order(7)
    void saintsAnswerTheTalismanGuardTheirOwnerAndDepartAfterTheirTime() {
        goTo(5000, 0);
        // At level 150 the slider starts at 1 / 9, and "slide 0 1" moves it to 9 / 9.
        level(150);
        host.run("use");
        host.run("tick 1");
        assertTrue(host.run("screen").contains("[screen] 0: CountSlider \"Saints: 1 / 9\""));
        host.run("slide 0 1");
        assertTrue(host.run("screen").contains("[screen] 0: CountSlider \"Saints: 9 / 9\""));
        host.run("click 2");
        List<String> out = host.run("tick 1");
        assertTrue(out.contains("[chat] The saints have answered your call."), out.toString());
        List<SwordLord> saints = new ArrayList<>();
        // A saint counts when SaintSummoning.summoned holds and the UUID stored under
        // SaintSummoning.OWNER equals the player's m_20148_.
        for (Entity e : host.level().m_8583_())
            if (SaintSummoning.summoned(e) && e.getPersistentData().m_128342_(SaintSummoning.OWNER).equals(host.player().m_20148_())) saints.add((SwordLord) e);
        assertEquals(9, saints.size());
        // Summoning nine saints takes the level from 150 down to 50, and the talisman is used up.
        assertEquals(50, host.player().f_36078_);
        assertEquals(0, count("brilato:saint_talisman"));
        assertTrue(host.run("render").stream().anyMatch(l -> l.startsWith("[render] stage after_particles")), "their flight reaches the client");
        host.run("tick 200");
        // After 200 ticks each saint's supportPose must be 0, which the test reads as landed.
        for (SwordLord saint : saints) assertEquals(0, saint.supportPose(), "landed");

        host.run("/time set midnight");
        // At midnight, a zombie six blocks away on both x and z must die within 200 ticks, with
        // one of the saints as its killer.
        LivingEntity zombie = spawned(host.run("/summon minecraft:zombie 5006 64 6"), LivingEntity.class);
        for (int i = 0; i < 40 && zombie.m_6084_(); i++) host.run("tick 5");
        assertFalse(zombie.m_6084_());
        assertTrue(saints.contains(zombie.m_21188_()));

        host.run("/time set day");
        out = new ArrayList<>();
        // Ticks in steps of 600, up to 24000 ticks in all, until every saint is removed; the
        // farewell line must appear somewhere in that output.
        for (int i = 0; i < 40 && saints.stream().anyMatch(s -> !s.m_213877_()); i++) out.addAll(host.run("tick 600"));
        assertTrue(out.contains("[chat] The saints have returned to the plain."));
        assertTrue(saints.stream().allMatch(Entity::m_213877_));
    }

    @Test @Order(8)
    void theSwordSteelBlockNeverSaysTheSameTwiceInARow() {
        goTo(6000, 0);
        host.run("/give Dev brilato:sword_steel");
        hold("brilato:sword_steel");
        // Places the steel block first; the 30 uses that follow target 6002 64 0, and each must
        // produce a saying.
        host.run("useon 6002 63 0");
        List<String> said = new ArrayList<>();
        for (int i = 0; i < 30; i++) said.addAll(host.run("useon 6002 64 0"));
        // Exactly one line per use: 30 uses give 30 lines.
        assertEquals(30, said.size());
        for (int i = 0; i < said.size(); i++) {
            assertTrue(said.get(i).startsWith("[chat] ") && !said.get(i).contains("message.brilato"), said.get(i));
            if (i > 0) assertNotEquals(said.get(i - 1), said.get(i));
        }
        // Skipping 10 distinct sayings still leaves one, so the 30 lines hold at least 11
        // different sayings.
        assertNotNull(said.stream().distinct().skip(10).findAny().orElse(null), "many sayings");
    }
}
