// Stand-in for net.minecraft.commands.arguments.blocks.BlockStateParser of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.commands.arguments.blocks;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;

/** Reads "namespace:block[property=value,...]" into a block state of that block (block NBT "{...}" is not part of the stand-in). */
public class BlockStateParser {
    private BlockStateParser() {}

    /** parseForBlock */
    public static BlockResult m_245437_(HolderLookup<Block> blocks, String input, boolean allowNbt) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        int start = reader.getCursor();
        while (reader.canRead() && isIdChar(reader.peek())) reader.skip();
        String text = input.substring(start, reader.getCursor());
        ResourceLocation id = ResourceLocation.m_135820_(text);
        Optional<Holder.Reference<Block>> block = id == null ? Optional.empty() : blocks.m_254902_(ResourceKey.m_135785_(Registries.f_256747_, id));
        if (block.isEmpty()) {
            reader.setCursor(start);
            throw error(reader, "argument.block.id.invalid", "Unknown block type '" + text + "'");
        }
        BlockState state = block.get().m_203334_().m_49966_();
        StateDefinition<Block, BlockState> definition = block.get().m_203334_().m_49965_();
        Map<Property<?>, Comparable<?>> properties = new LinkedHashMap<>();
        if (reader.canRead() && reader.peek() == '[') {
            reader.skip();
            reader.skipWhitespace();
            while (reader.canRead() && reader.peek() != ']') {
                reader.skipWhitespace();
                int at = reader.getCursor();
                String name = reader.readString();
                Property<?> property = definition.m_61081_(name);
                if (property == null) {
                    reader.setCursor(at);
                    throw error(reader, "argument.block.property.unknown", "Block " + id + " does not have property '" + name + "'");
                }
                if (properties.containsKey(property)) {
                    reader.setCursor(at);
                    throw error(reader, "argument.block.property.duplicate", "Property '" + name + "' can only be set once for block " + id);
                }
                reader.skipWhitespace();
                if (!reader.canRead() || reader.peek() != '=')
                    throw error(reader, "argument.block.property.novalue", "Expected value for property '" + name + "' on block " + id);
                reader.skip();
                reader.skipWhitespace();
                int valueAt = reader.getCursor();
                String value = reader.readString();
                state = with(state, property, value, properties, reader, valueAt, id);
                reader.skipWhitespace();
                if (reader.canRead() && reader.peek() == ',') {
                    reader.skip();
                    continue;
                }
                if (!reader.canRead() || reader.peek() != ']')
                    throw error(reader, "argument.block.property.unclosed", "Expected closing ] for block state properties");
            }
            if (!reader.canRead()) throw error(reader, "argument.block.property.unclosed", "Expected closing ] for block state properties");
            reader.skip();
        }
        // Block NBT is never parsed. With allowNbt false, a '{' is refused here. With allowNbt
        // true, it falls through to the trailing-data error below, whereas Minecraft reads the
        // compound into the result's NBT field.
        if (reader.canRead() && reader.peek() == '{' && !allowNbt)
            throw error(reader, "argument.block.tag.disallowed", "Tags aren't allowed here, only actual blocks");
        if (reader.canRead()) throw error(reader, "argument.block.tag.disallowed", "Unexpected trailing data in block state");
        return new BlockResult(state, properties, null);
    }

    private static <T extends Comparable<T>> BlockState with(BlockState state, Property<T> property, String value,
            Map<Property<?>, Comparable<?>> properties, StringReader reader, int at, ResourceLocation id) throws CommandSyntaxException {
        Optional<T> parsed = property.m_6215_(value);
        if (parsed.isEmpty()) {
            reader.setCursor(at);
            throw error(reader, "argument.block.property.invalid", "Block " + id + " does not accept '" + value + "' for " + property.m_61708_() + " property");
        }
        properties.put(property, parsed.get());
        return state.m_61124_(property, parsed.get());
    }

    private static boolean isIdChar(char c) {
        return c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '-' || c == '.' || c == ':' || c == '/';
    }

    private static CommandSyntaxException error(StringReader reader, String key, String english) {
        return new SimpleCommandExceptionType(Component.m_264568_(key, english)).createWithContext(reader);
    }

    /** A parsed block: the state, the properties given, and the block NBT (always null here). */
    public record BlockResult(BlockState f_234748_, Map<Property<?>, Comparable<?>> f_234749_, CompoundTag f_234750_) {}
}
