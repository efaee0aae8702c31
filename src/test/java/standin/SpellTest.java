// Shared start of the spell tests: one host per test class, each test on its own patch of the world.
package standin;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Block;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

/**
 * All tests of a class share one host, so each test must start with spot(n) with its own n, or it
 * inherits the previous test's player state.
 */
abstract class SpellTest {
    @TempDir static Path gameDir;
    static Host host;
    /** The block x of the current test's spot; the player stands at bx + 0.5, 64, 0.5. */
    static int bx;

    /** Midnight without natural spawns, so that summoned undead don't burn and nothing else walks in. */
    @BeforeAll
    static void start() {
        host = Host.start(gameDir);
        host.level().m_46469_().m_46170_(GameRules.f_46134_).m_46246_(false, host.server());
        host.level().m_46469_().m_46170_(GameRules.f_46140_).m_46246_(false, host.server());
        run("/time set midnight");
    }

    /** A fresh spot: the player in survival there, healthy, without experience, empty-handed, standing and looking south, item cooldowns over, then given the items. */
    static void spot(int n, String... items) {
        // Spots lie 1000 blocks apart, so creatures and blocks left by one test are far from the
        // next; spot(7) puts the player at x 7000.5.
        bx = n * 1000;
        ServerPlayer p = host.player();
        // Every slot is emptied, not only the hotbar, so no item of an earlier test can be cast by
        // accident.
        for (int i = 0; i < p.m_150109_().m_6643_(); i++) p.m_150109_().m_6836_(i, ItemStack.f_41583_);
        // Data the player keeps under this tag is dropped, so nothing an earlier test stored there
        // carries over.
        p.getPersistentData().m_128473_(Player.PERSISTED_NBT_TAG);
        p.m_21153_(p.m_21233_());
        p.f_36078_ = p.f_36079_ = 0; // no levels: costs are not scaled down by them
        p.f_36080_ = 0;
        // The 30 ticks come before the items are given, so cooldowns run out and the teleport
        // settles first.
        run("/gamemode survival", "/tp " + (bx + 0.5) + " 64 0.5", "sneak off", "slot 0", "look 0 0", "tick 30");
        for (String item : items) run("/give Dev " + item);
    }

    /**
     * Output of all lines is gathered in order into one list, so a caller can search the whole
     * sequence at once.
     */
    static List<String> run(String... lines) {
        List<String> out = new ArrayList<>();
        for (String line : lines) out.addAll(host.run(line));
        return out;
    }

    /** Summons a creature dx, dz from the player's spot; its id. */
    static int summon(String type, double dx, double dz) { return summon(type, dx, dz, ""); }

    /** The same with NBT after the position, e.g. " {NoAI:1b}": zombies that stay put and so don't kill the player while a spell charges. */
    static int summon(String type, double dx, double dz, String nbt) {
        // The id is the first "#digits" in the summon output; a failed summon has none and ends
        // the test with that output.
        String line = String.join("", run("/summon " + type + " " + (bx + 0.5 + dx) + " 64 " + (0.5 + dz) + nbt));
        Matcher m = Pattern.compile("#(\\d+)").matcher(line);
        if (!m.find()) throw new AssertionError(line);
        return Integer.parseInt(m.group(1));
    }

    /**
     * Null when no entity has that id; health() relies on this to read 0 for a dead creature.
     */
    static LivingEntity mob(int id) { return (LivingEntity) host.level().m_6815_(id); }

    /** Its health, 0 once it is dead and gone. */
    static float health(int id) { return mob(id) == null ? 0 : mob(id).m_21223_(); }

    /** The coordinates of a point dx, y, dz from the spot, as typed. */
    static String at(double dx, double y, double dz) { return (bx + 0.5 + dx) + " " + y + " " + (0.5 + dz); }

    /** How many blocks of the box (relative x and z, absolute y) are of that block. */
    static int count(Block block, int dx1, int y1, int dz1, int dx2, int y2, int dz2) {
        int n = 0;
        // x counts from bx but z from 0, which is the spot's z.
        for (BlockPos p : BlockPos.m_121940_(new BlockPos(bx + dx1, y1, dz1), new BlockPos(bx + dx2, y2, dz2))) if (host.level().m_8055_(p).m_60713_(block)) n++;
        return n;
    }

    /**
     * A line only has to contain the text, so prefixes such as "[chat] " need not be given.
     */
    static boolean printed(List<String> out, String text) { return out.stream().anyMatch(l -> l.contains(text)); }

    static ItemStack hand() { return host.player().m_21205_(); }
}
