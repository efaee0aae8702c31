// Tests of the entity and block entity renderers: the first commit's creatures, projectiles and defense array core, then
// hierophants, the snow queen, her guards and her statue.
package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * The ordered tests share one creative host and move the player from z -100 to 0, 40 and then 80,
 * so each test's frames mostly see only its own entities.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ClientRenderersTest {
    @TempDir static Path gameDir;
    static Host host;

    @BeforeAll
    static void start() {
        host = Host.start(gameDir);
        host.run("/gamemode creative");
    }

    /**
     * Filters a frame down to the lines beginning with start.
     */
    static List<String> lines(List<String> frame, String start) { return frame.stream().filter(l -> l.startsWith(start)).toList(); }

    @Test @Order(1)
    void theFirstCommitsRenderersDrawWithTheirOwnTextures() {
        // void guardians called around the player shoot an ancient zombie that fires its orbs back, beside a lich, a lord and a defense array
        for (String line : List.of("/give Dev brilato:void_talisman", "/give Dev brilato:defense_array", "/tp 0.5 64 -100", "slot 1", "useon 0 63 -96",
                "slot 0", "sneak on", "use", "tick 1", "sneak off", "/summon brilato:ancient_zombie 0.5 64 -86", "/summon brilato:ancient_lich 6.5 64 -84",
                "/summon brilato:lord_of_swords -5.5 64 -88", "lookat 0.5 65 -86"))
            host.run(line);
        // Each row gives the entity id, the renderer named in its render line, and the texture as
        // a regex fragment; the lord's row accepts any texture path containing lord_of_swords.
        String[][] drawers = {{"ancient_zombie", "AncientZombieRenderer", "brilato:textures/entity/ancient_zombie.png"},
            {"ancient_orb", "AncientOrbRenderer", "minecraft:textures/misc/white.png"}, {"void_arrow", "VoidArrowRenderer", "minecraft:textures/misc/white.png"},
            {"ancient_lich", "AncientLichRenderer", "brilato:textures/entity/ancient_lich.png"},
            {"void_guardian", "VoidGuardianRenderer", "brilato:textures/entity/ancient_zombie.png"},
            {"lord_of_swords", "SwordLordRenderer", "brilato:\\S*lord_of_swords\\S*"}};
        // Frames from every tick accumulate, because the orbs and arrows exist only briefly and
        // each drawer needs just one matching line.
        List<String> frames = new java.util.ArrayList<>();
        // A drawer counts as drawn when one line names its entity, its renderer and its texture
        // inside a render-type batch.
        java.util.function.Predicate<String[]> drawn = d -> frames.stream().anyMatch(l -> l.matches("\\[render] brilato:" + d[0] + " #\\d+ \\(" + d[1] + "\\): \\{.*\\[" + d[2] + "]=.*"));
        // Ticks and renders one tick at a time, for at most 300 ticks, stopping once every drawer
        // has shown up.
        for (int i = 0; i < 300 && !List.of(drawers).stream().allMatch(drawn); i++) {
            host.run("tick 1");
            frames.addAll(host.run("render"));
        }
        for (String[] d : drawers) assertTrue(drawn.test(d), d[1]);
        // The defense array's lightning is drawn in the after_particles stage rather than as an
        // entity line.
        assertTrue(frames.stream().anyMatch(l -> l.startsWith("[render] stage after_particles DefenseArrayRenderer.WorldEffects: {rendertype_lightning=")));
        // m_146870_ is called on every entity except the player and the inventory is emptied, so
        // the next test's frame holds only its own hierophants.
        for (Entity e : host.level().m_8583_()) if (!(e instanceof Player)) e.m_146870_();
        host.player().m_150109_().m_6211_();
        host.run("/tp 0.5 64 0.5");
        host.run("tick 1");
    }

    @Test @Order(2)
    void everyHierophantIsDrawnOnTheLordsBodyWithAMagistersFace() {
        for (String type : List.of("hierophant", "fire_hierophant", "wind_hierophant", "thunder_hierophant"))
            host.run("/summon brilato:" + type + " " + (type.length() % 5 - 2) + " 64 6");
        host.run("tick 1");
        List<String> drawn = lines(host.run("render"), "[render] brilato:");
        // Exactly four mod entity lines are expected, one per hierophant and none left over from
        // the first test.
        assertEquals(4, drawn.size(), drawn.toString());
        for (String line : drawn) {
            // A face is either a generated npc_faces texture with a numeric suffix or a fixed
            // texture file, each for fire, wind or thunder, male or female, variant 0 to 4; even
            // the unprefixed hierophant must use one of those three elements.
            assertTrue(line.matches("\\[render] brilato:(\\w+_)?hierophant #\\d+ \\(HierophantRenderer\\): \\{rendertype_entity_translucent\\[brilato:"
                + "(generated/npc_faces/hierophant_(fire|wind|thunder)_(fe)?male_[0-4]/\\d+|textures/entity/hierophant_(fire|wind|thunder)_(fe)?male_[0-4].png)]=\\d+}"), line);
        }
        host.run("/tp 0.5 64 40");
        host.run("tick 1");
    }

    @Test @Order(3)
    void theQueenIsHiddenWhileSheRevivesFromHerStatue() {
        host.run("/give Dev brilato:snow_queen_statue");
        // The statue is placed on the block at 0 63 44, so it stands at 0 64 44, where its render
        // line reports it.
        host.run("useon 0 63 44");
        host.run("tick 1");
        assertEquals(1, lines(host.run("render"), "[render] brilato:snow_queen_statue at 0 64 44 (Statue): {rendertype_entity_cutout_no_cull[brilato:textures/entity/snow_queen_statue.png]=").size());
        host.run("/give Dev brilato:flame_blade");
        host.run("slot 1");
        // Breaking the statue with the flame blade in hand starts the queen's revival.
        host.run("break 0 64 44");
        host.run("tick 2");
        List<String> frame = host.run("render");
        // Two ticks later no render line names the queen, yet the next line throws unless a snow
        // queen is among the entities within 8 blocks.
        assertTrue(lines(frame, "[render] brilato:snow_queen").isEmpty(), frame.toString());
        host.run("entities 8").stream().filter(l -> l.contains("brilato:snow_queen ")).findFirst().orElseThrow();
        host.run("tick 20");
        // After 20 more ticks, exactly one snow queen line comes from SnowQueenRenderer.
        assertEquals(1, lines(host.run("render"), "[render] brilato:snow_queen #").stream().filter(l -> l.contains("(SnowQueenRenderer)")).count());
    }

    @Test @Order(4)
    void herGuardsAreDrawnInBattleAndHerStatueWhenSheFalls() {
        host.run("/tp 0.5 64 80");
        // Each run adds another wind hierophant, queen and pair of ancient zombies, so repeated
        // runs stack new fighters on the same spot.
        Runnable battle = () -> {
            // a hierophant hunts the ancient zombies beside the queen; its wind strikes her too
            host.run("/summon brilato:wind_hierophant 16 64 84");
            host.run("/summon brilato:snow_queen 10 64 90");
            host.run("/summon brilato:ancient_zombie 10 64 91");
            host.run("/summon brilato:ancient_zombie 11 64 90");
        };
        battle.run();
        boolean guard = false, statue = false;
        // Up to 200 rounds of 10 ticks, ending as soon as both a guard and a statue have been
        // drawn.
        for (int i = 0; i < 200 && !(guard && statue); i++) {
            // battles go their own way: one that ends, or lingers, before she calls her guards is followed by another
            List<String> ticked = host.run("tick 10");
            // the player turns to a guard she calls
            ticked.stream().filter(l -> l.startsWith("[spawn] brilato:snow_guard")).findFirst().ifPresent(l -> host.run("lookat " + l.substring(l.indexOf(" at ") + 4)));
            // While no guard has been drawn, a new battle starts every 30 rounds or right after
            // the queen falls; once one has been drawn, no more start, so her fall can leave the
            // statue to be seen.
            if (!guard && (i % 30 == 29 || ticked.stream().anyMatch(l -> l.startsWith("[chat] The Snow Queen has fallen"))))
                battle.run();
            List<String> frame = host.run("render");
            // The flags are or-ed, so a guard or statue drawn in any single frame counts.
            guard |= frame.stream().anyMatch(l -> l.matches("\\[render] brilato:snow_guard #\\d+ \\(SnowGolemRenderer\\): \\{rendertype_entity_cutout_no_cull\\[minecraft:textures/entity/snow_golem.png]=\\d+}"));
            statue |= frame.stream().anyMatch(l -> l.matches("\\[render] brilato:snow_queen_statue at .* \\(Statue\\): .*"));
        }
        assertTrue(guard, "no snow guard drawn");
        assertTrue(statue, "no statue drawn after her fall");
    }
}
