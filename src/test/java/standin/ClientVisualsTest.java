// Tests of the world visuals (JOBS.md F2): each draws in its render stage from what the server sends, and all clear on logout.
package standin;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.brilato.SpellNetwork;
import dev.brilato.SwordLord;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ClientVisualsTest {
    @TempDir static Path gameDir;
    static Host host;

    @BeforeAll
    static void start() { host = Host.start(gameDir); }

    /** What the server sends this player, through the mod's channel. */
    static void send(Object packet) { SpellNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(host::player), packet); }

    static String drawn(List<String> frame, String what) {
        return frame.stream().filter(l -> l.startsWith("[render] " + what + ":")).findFirst().orElse(null);
    }

    static void assertDrawn(List<String> frame, String... what) {
        for (String w : what) assertTrue(drawn(frame, w) != null, w + " not drawn in " + frame);
    }

    @Test @Order(1)
    void playerSpellsDrawInTheirStage() {
        host.run("/give Dev brilato:flame_talisman");
        host.run("useon 0 63 5");
        host.run("tick 2");
        List<String> frame = host.run("render");
        assertDrawn(frame, "stage after_particles MagicCircleRenderer");
        assertTrue(frame.stream().anyMatch(l -> l.matches("\\[render] particles \\([1-9]\\d* alive\\): \\{particles particle_sheet_opaque=\\d+}")), frame.toString());
        host.run("look 0 0");
        List<String> spells = List.of("lightning_talisman", "sword_intent", "air_talisman", "priori_incantatem");
        List<String> drawers = List.of("ElectricRenderer", "SwordRenderer", "WindRenderer", "ArcaneVisuals");
        for (int i = 0; i < spells.size(); i++) {
            host.run("/give Dev brilato:" + spells.get(i));
            host.run("slot " + (i + 1));
            host.run("use");
            host.run("tick 2");
            assertDrawn(host.run("render"), "stage after_particles " + drawers.get(i));
        }
    }

    @Test @Order(2)
    void bossAndRitualPacketsDrawTheirVisuals() {
        Vec3 at = new Vec3(0.5, 64, 8);
        send(new SpellNetwork.BossEffect(16, 5, at, 0, 460, false, -64, 320, new Vec3(1, 0, 1)));
        send(new SpellNetwork.BossEffect(34, 7, at, 0, 100, false));
        send(new SpellNetwork.BossEffect(30, 9, at, 0, 300, false));
        send(new SpellNetwork.BossEffect(12, 10, at, 0, 100, true));
        send(new SpellNetwork.BossEffect(37, 13, at, 0, 100, false, 1, 0));
        send(new SpellNetwork.BossEffect(3, 14, at, 0, 100, false, 1, 0));
        send(new SpellNetwork.MageCastCue(1, 0, 1, 40));
        dev.brilato.SwordLordWeather.start(host.level());
        host.run("tick 40");
        List<String> frame = host.run("render");
        assertDrawn(frame, "stage after_particles SevenStarVisuals", "stage after_particles LichVisuals", "stage after_particles HierophantSky",
            "stage after_particles SaintArrivalVisuals", "stage after_particles SwordUnityVisuals", "stage after_particles SwordLordTechniqueRenderer",
            "stage after_particles HierophantTelegraphs", "stage after_weather SilverRain");
        assertTrue(drawn(frame, "stage after_particles SevenStarVisuals").contains("position_tex_color[brilato:textures/effect/sword_calligraphy.png]"));
    }

    @Test @Order(3)
    void lordsArrivingAndFlyingDrawTheirTrails() {
        host.run("/summon brilato:lord_of_swords 0.5 64 12");
        host.run("/summon brilato:lord_of_swords 4.5 64 12");
        host.run("tick 1");
        List<SwordLord> lords = new java.util.ArrayList<>();
        for (var e : host.level().m_8583_()) if (e instanceof SwordLord lord) lords.add(lord);
        lords.get(0).beginArrival();
        host.run("tick 2");
        assertDrawn(host.run("render"), "stage after_particles SwordLordArrivalRenderer");
        lords.get(1).m_21153_(lords.get(1).m_21233_() * 0.4F);
        host.run("tick 100");
        assertDrawn(host.run("render"), "stage after_particles SwordLordFlightRenderer");
    }

    @Test @Order(4)
    void theSwordPlainDrawsItsAtmosphereAndTheWorldSwordGlows() {
        host.run("/tp 29999700 64 0");
        host.run("tick 600");
        assertDrawn(host.run("render"), "stage after_particles SwordPlainAtmosphere", "stage after_particles WorldSwordGlow");
        host.run("/tp 0.5 64 0.5");
        host.run("tick 1");
    }

    @Test @Order(5)
    void loggingOutClearsTheSpellVisuals() {
        send(new SpellNetwork.BladeEffect(0, 99, new Vec3(0.5, 65, 6), new Vec3(0, 0, 1), 0));
        host.run("tick 1");
        assertDrawn(host.run("render"), "stage after_particles BladeRenderer");
        host.run("quit");
        List<String> frame = host.run("render");
        for (String cleared : List.of("BladeRenderer", "ElectricRenderer", "SwordRenderer", "WindRenderer", "ArcaneVisuals", "SwordLordTechniqueRenderer"))
            assertFalse(frame.stream().anyMatch(l -> l.contains(" " + cleared + ":")), cleared + " still drawn after logout: " + frame);
    }
}
