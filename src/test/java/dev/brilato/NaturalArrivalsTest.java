// Tests of the natural arrivals: a lord and a hierophant come some time after a strong hostile spawns naturally, not after a weak or summoned one.
package dev.brilato;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Enemy;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Host;

class NaturalArrivalsTest {
    @TempDir static Path gameDir;

    static <T extends Entity> List<T> all(Host host, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Entity e : host.level().m_8583_()) if (type.isInstance(e)) found.add(type.cast(e));
        return found;
    }

    @Test
    void aLordAndAHierophantArriveLaterNearAStrongNaturalSpawnOnly() {
        Host host = Host.start(gameDir);
        host.run("/gamemode creative");
        host.run("/time set midnight");
        String feedback = host.run("/summon minecraft:zombie 20 64 20").get(1);
        // The summoned zombie is kept so it can be told from the natural spawns.
        Entity summoned = host.level().m_6815_(Integer.parseInt(feedback.substring(feedback.indexOf('#') + 1)));
        // 100 ticks at midnight let natural hostiles spawn and be rolled.
        host.run("tick 100");
        // Every natural hostile is rolled for both arrivals, the summoned one is not; none has 100 health, so none brings one.
        List<Entity> hostiles = new ArrayList<>(all(host, Entity.class).stream().filter(e -> e instanceof Enemy).toList());
        // At least one natural hostile besides the summoned one.
        assertTrue(hostiles.size() > 1);
        for (Entity e : hostiles) {
            boolean natural = e != summoned;
            assertTrue(natural == e.getPersistentData().m_128471_("stmSwordLordEncounterRolled"), e.toString());
            assertTrue(natural == e.getPersistentData().m_128471_("stmHierophantEncounterRolled"), e.toString());
        }
        // With the default chance and minimum health, nothing may arrive in 1300 more ticks.
        host.run("tick 1300");
        assertTrue(all(host, SwordLord.class).isEmpty() && all(host, Hierophant.class).isEmpty());

        // The chance and the minimum health are left out of the config file (CompactConfig): set as a config screen would.
        SwordLordConfig.ARRIVAL_CHANCE.set(1.0);
        // 20 health lets ordinary hostiles qualify.
        SwordLordConfig.ARRIVAL_MIN_HEALTH.set(20.0);
        // One short delay for both, so that both come near the same hostile before it wanders off or falls to the lord.
        SwordLordConfig.ARRIVAL_DELAY_MIN.set(200);
        SwordLordConfig.ARRIVAL_DELAY_MAX.set(200);
        SwordLord lord = null;
        Hierophant hierophant = null;
        boolean descending = false;
        // Up to 60 steps of 50 ticks; goes on while either has not come or the lord is still
        // arriving.
        for (int i = 0; i < 60 && (lord == null || hierophant == null || lord.arriving()); i++) {
            List<String> out = host.run("tick 50");
            if (lord == null && !all(host, SwordLord.class).isEmpty()) {
                lord = all(host, SwordLord.class).get(0);
                // Descending means the lord was seen arriving in the same 50 ticks its spawn
                // printed, with a hostile within 24 blocks across the ground (distance squared
                // under 576, measured at the hostile's own height).
                SwordLord arrived = lord;
                // Near across the ground: it starts up to 24 blocks above where it lands.
                descending = lord.arriving() && out.stream().anyMatch(l -> l.startsWith("[spawn] brilato:lord_of_swords"))
                    && all(host, Entity.class).stream().anyMatch(e -> e instanceof Enemy && e.m_20275_(arrived.m_20185_(), e.m_20186_(), arrived.m_20189_()) < 24 * 24);
            }
            if (hierophant == null && !all(host, Hierophant.class).isEmpty()) hierophant = all(host, Hierophant.class).get(0);
        }
        assertNotNull(lord);
        assertNotNull(hierophant);
        assertTrue(descending, "it comes down from the sky near a hostile");
        assertFalse(lord.arriving());
        // Landed means on the ground or no higher than 64.01.
        assertTrue(lord.m_20096_() || lord.m_20186_() <= 64.01, "landed");
    }
}
