// Stand-in for net.minecraft.commands.arguments.selector.EntitySelector of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** A player selector: a player name, @s (the source), @p (nearest), @r (random) or @a (all). No [arguments]. */
public class EntitySelector {
    private static final SimpleCommandExceptionType NO_PLAYERS =
            new SimpleCommandExceptionType(Component.m_264568_("argument.entity.notfound.player", "No player was found"));
    private final String selector;

    public EntitySelector(String selector) { this.selector = selector; }

    /** findPlayers */
    public List<ServerPlayer> m_121166_(CommandSourceStack source) {
        // Candidates are only the players of the source's level, so @a and a name lookup miss
        // players in other dimensions, whereas Minecraft searches the whole server's player list
        // for these.
        List<ServerPlayer> players = new ArrayList<>(source.m_81372_().m_6907_());
        switch (selector) {
            case "@a":
                return players;
            case "@s":
                return source.m_81373_() instanceof ServerPlayer self ? List.of(self) : List.of();
            case "@p":
                return players.stream().min(Comparator.comparingDouble(p -> p.m_20238_(source.m_81371_()))).map(List::of).orElse(List.of());
            case "@r":
                return players.isEmpty() ? List.of() : List.of(players.get(source.m_81372_().f_46441_.m_188503_(players.size())));
            default:
                return players.stream().filter(p -> p.m_7755_().getString().equalsIgnoreCase(selector)).limit(1).toList();
        }
    }

    /** findSinglePlayer */
    public ServerPlayer m_121139_(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> players = m_121166_(source);
        if (players.size() != 1) throw NO_PLAYERS.create();
        return players.get(0);
    }
}
