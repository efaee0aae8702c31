// Stand-in for net.minecraft.commands.CommandSourceStack of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Who runs a command, where, with which permission level; feedback goes to the CommandSource (for the player: the player,
 * whose system messages reach standin.Sink "chat"). The stand-in has no rotation argument (no Vec2).
 */
public class CommandSourceStack {
    private static final SimpleCommandExceptionType ERROR_NOT_PLAYER =
            new SimpleCommandExceptionType(Component.m_264568_("permissions.requires.player", "A player is required to run this command here"));
    private final CommandSource source;
    private final Vec3 worldPosition;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    private final Component displayName;
    private final MinecraftServer server;
    private final Entity entity;

    public CommandSourceStack(CommandSource source, Vec3 worldPosition, ServerLevel level, int permissionLevel, String textName,
            Component displayName, MinecraftServer server, Entity entity) {
        this.source = source;
        this.worldPosition = worldPosition;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.displayName = displayName;
        this.server = server;
        this.entity = entity;
    }

    /** hasPermission */
    public boolean m_6761_(int level) { return permissionLevel >= level; }

    /** getPosition */
    public Vec3 m_81371_() { return worldPosition; }

    /** getLevel */
    public ServerLevel m_81372_() { return level; }

    /** getServer */
    public MinecraftServer m_81377_() { return server; }

    /** getEntity */
    public Entity m_81373_() { return entity; }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw ERROR_NOT_PLAYER.create();
    }

    /** sendSuccess: the message is built only when the source takes success feedback. */
    public void m_288197_(Supplier<Component> message, boolean allowLogging) {
        if (source.m_6999_()) source.m_213846_(message.get());
    }

    /** sendFailure: in red. */
    public void m_81352_(Component message) {
        if (source.m_7028_()) source.m_213846_(Component.m_237119_().m_7220_(message).m_130940_(ChatFormatting.RED));
    }

    @Override public String toString() { return "CommandSourceStack[" + textName + " (" + displayName.getString() + ")]"; }
}
