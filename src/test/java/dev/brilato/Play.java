// Test helper (not a test): runs console lines on the stand-in host and reads what they printed, for the D-part job tests.
package dev.brilato;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.world.entity.Entity;
import standin.Host;

final class Play {
    /**
     * Matches "[spawn] <type> #<id> at ...", with the type as group 1 and the id as group 2.
     */
    private static final Pattern SPAWN = Pattern.compile("\\[spawn] (\\S+) #(\\d+) at .*");

    private Play() {}

    /** Runs each console line; returns everything printed, in order. */
    static List<String> run(Host host, String... lines) {
        List<String> out = new ArrayList<>();
        for (String line : lines) out.addAll(host.run(line));
        return out;
    }

    /** The ids of the entities of that type whose spawn was printed. */
    static List<Integer> spawned(List<String> out, String type) {
        List<Integer> ids = new ArrayList<>();
        for (String line : out) {
            Matcher m = SPAWN.matcher(line);
            if (m.matches() && m.group(1).equals(type)) ids.add(Integer.parseInt(m.group(2)));
        }
        return ids;
    }

    /**
     * Offsets are relative to the player ("~") and printed to one decimal.
     */
    static int summon(Host host, String type, double dx, double dy, double dz) {
        List<String> out = host.run(String.format(Locale.ROOT, "/summon %s ~%.1f ~%.1f ~%.1f", type, dx, dy, dz));
        // Throws if no spawn of that type was printed, so a failed summon ends the test there.
        return spawned(out, type).get(0);
    }

    static Entity entity(Host host, int id) { return host.level().m_6815_(id); }

    /**
     * An exact match of the whole line, not a prefix.
     */
    static boolean printed(List<String> out, String line) { return out.stream().anyMatch(l -> l.equals(line)); }

    static long count(List<String> out, String prefix) { return out.stream().filter(l -> l.startsWith(prefix)).count(); }

    /** Creative player with a sword: steps next to the entity and strikes it until it is gone, then where it fell (its drops are picked up); returns what was printed. */
    static List<String> slay(Host host, int id) {
        List<String> out = new ArrayList<>();
        String fell = null;
        // At most 200 strikes; stops once the entity is gone or dead.
        for (int i = 0; i < 200 && entity(host, id) != null && entity(host, id).m_6084_(); i++) {
            Entity e = entity(host, id);
            // Its last position is kept before each strike, so the player can go to where it fell.
            fell = String.format(Locale.ROOT, "/tp %.2f %.2f %.2f", e.m_20185_(), e.m_20186_(), e.m_20189_());
            out.addAll(run(host, String.format(Locale.ROOT, "/tp %.2f %.2f %.2f", e.m_20185_() - 1.5, e.m_20186_(), e.m_20189_()), "attack " + id));
            // Ticks only while it still lives after the strike.
            if (e.m_6084_()) out.addAll(host.run("tick 10"));
        }
        if (fell != null) out.addAll(host.run(fell));
        // The 21 ticks after moving to where it fell let its drops be picked up.
        out.addAll(host.run("tick 21"));
        return out;
    }
}
