// Stand-in for net.minecraft.nbt.NbtUtils of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.nbt;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;

public final class NbtUtils {
    /** createUUID: four ints, most significant first. */
    public static IntArrayTag m_129226_(UUID uuid) {
        long most = uuid.getMostSignificantBits(), least = uuid.getLeastSignificantBits();
        return new IntArrayTag(new int[] { (int) (most >> 32), (int) most, (int) (least >> 32), (int) least });
    }

    /** loadUUID */
    public static UUID m_129233_(Tag tag) {
        if (!(tag instanceof IntArrayTag array) || array.m_128648_().length != 4)
            throw new IllegalArgumentException("Expected UUID-Tag to be of type IntArrayTag with length 4, but found " + tag);
        int[] v = array.m_128648_();
        return new UUID((long) v[0] << 32 | v[1] & 0xFFFFFFFFL, (long) v[2] << 32 | v[3] & 0xFFFFFFFFL);
    }

    /** writeBlockState: {Name: block id, Properties: {name: value}}. */
    public static CompoundTag m_129202_(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Name", String.valueOf(BuiltInRegistries.f_256975_.m_7981_(state.m_60734_())));
        Map<Property<?>, Comparable<?>> values = state.m_61148_();
        if (!values.isEmpty()) {
            CompoundTag properties = new CompoundTag();
            for (Map.Entry<Property<?>, Comparable<?>> entry : values.entrySet())
                properties.m_128359_(entry.getKey().m_61708_(), name(entry.getKey(), entry.getValue()));
            tag.m_128365_("Properties", properties);
        }
        return tag;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String name(Property<T> property, Comparable<?> value) {
        return property.m_6940_((T) value);
    }

    /** readBlockState: air when the name is missing or unknown; unknown properties are ignored. */
    public static BlockState m_247651_(HolderGetter<Block> blocks, CompoundTag tag) {
        if (!tag.m_128425_("Name", 8)) return Blocks.f_50016_.m_49966_();
        // tryParse lets an invalid name end as air below, while Minecraft builds the
        // ResourceLocation with its constructor, which throws on such a name.
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("Name"));
        Optional<Holder.Reference<Block>> block = id == null ? Optional.empty() : blocks.m_254902_(ResourceKey.m_135785_(Registries.f_256747_, id));
        if (block.isEmpty()) return Blocks.f_50016_.m_49966_();
        BlockState state = block.get().m_203334_().m_49966_();
        if (tag.m_128425_("Properties", 10)) {
            CompoundTag properties = tag.m_128469_("Properties");
            StateDefinition<Block, BlockState> definition = block.get().m_203334_().m_49965_();
            for (String key : properties.m_128431_()) {
                Property<?> property = definition.m_61081_(key);
                if (property != null) state = with(state, property, properties.m_128461_(key));
            }
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState with(BlockState state, Property<T> property, String value) {
        Optional<T> parsed = property.m_6215_(value);
        // An unparsable value is skipped silently, while Minecraft logs a warning before keeping
        // the state.
        return parsed.isPresent() ? state.m_61124_(property, parsed.get()) : state;
    }

    private NbtUtils() {}
}
