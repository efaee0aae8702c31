/*
 * Keeps one counter per gender in SavedData so each generated name gets its own number; next
 * fetches the stored instance, takes the current count and advances it before building the name.
 */
package dev.brilato;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/** Persistent per-gender counters used to generate distinct sword lord names. */
public final class SwordLordIdentities extends SavedData {
    private long male;
    private long female;

    public static String next(ServerLevel level, boolean female) {
        SwordLordIdentities ids = level.m_7654_().m_129783_().m_8895_().m_164861_(
                SwordLordIdentities::load, SwordLordIdentities::new, "stm_sword_lord_names");
        // Post-increment hands out the old value, so the first name of each kind uses id 0.
        long id = female ? ids.female++ : ids.male++;
        ids.m_77762_();
        return SwordLordNames.name(female, id);
    }
    private static SwordLordIdentities load(CompoundTag tag) {
        SwordLordIdentities ids = new SwordLordIdentities();
        // Negative stored counts are raised to 0.
        ids.male = Math.max(0, tag.m_128454_("male"));
        ids.female = Math.max(0, tag.m_128454_("female"));
        return ids;
    }
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128356_("male", male); tag.m_128356_("female", female); return tag;
    }
}
