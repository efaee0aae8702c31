// Stand-in for net.minecraft.commands.arguments.EntityArgument of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** A single player: a name, @s, @p or @r (@a and @e are refused: only one player is allowed). */
public class EntityArgument implements ArgumentType<EntitySelector> {
    private static final SimpleCommandExceptionType ERROR_NOT_SINGLE_PLAYER = new SimpleCommandExceptionType(
            Component.m_264568_("argument.player.toomany", "Only one player is allowed, but the provided selector allows more than one"));
    private static final SimpleCommandExceptionType ERROR_ONLY_PLAYERS = new SimpleCommandExceptionType(
            Component.m_264568_("argument.player.entities", "Only players may be affected by this command, but the provided selector includes entities"));
    private static final SimpleCommandExceptionType ERROR_INVALID_SELECTOR = new SimpleCommandExceptionType(
            Component.m_264568_("argument.entity.selector.unknown", "Unknown selector type"));
    private static final SimpleCommandExceptionType ERROR_INVALID_NAME = new SimpleCommandExceptionType(
            Component.m_264568_("argument.entity.invalid", "Invalid name or UUID"));

    private EntityArgument() {}

    /** player */
    public static EntityArgument m_91466_() { return new EntityArgument(); }

    /** getPlayer */
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, EntitySelector.class).m_121139_(context.getSource());
    }

    @Override public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            if (!reader.canRead()) throw ERROR_INVALID_SELECTOR.createWithContext(reader);
            char type = reader.read();
            // Any character right after the selector letter is refused, so a selector with
            // arguments such as @p[distance=..5] fails here, unlike Minecraft, which parses them.
            if (reader.canRead() && reader.peek() != ' ') {
                reader.setCursor(start);
                throw ERROR_INVALID_SELECTOR.createWithContext(reader);
            }
            switch (type) {
                case 's': case 'p': case 'r': return new EntitySelector("@" + type);
                case 'a': reader.setCursor(start); throw ERROR_NOT_SINGLE_PLAYER.createWithContext(reader);
                case 'e': reader.setCursor(start); throw ERROR_ONLY_PLAYERS.createWithContext(reader);
                default: reader.setCursor(start); throw ERROR_INVALID_SELECTOR.createWithContext(reader);
            }
        }
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        String name = reader.getString().substring(start, reader.getCursor());
        // Only names of 1 to 16 characters pass, so a 36-character UUID is refused, unlike
        // Minecraft, which accepts a UUID here.
        if (name.isEmpty() || name.length() > 16) {
            reader.setCursor(start);
            throw ERROR_INVALID_NAME.createWithContext(reader);
        }
        return new EntitySelector(name);
    }
}
