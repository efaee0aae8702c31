// Stand-in for net.minecraft.commands.Commands of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;

/**
 * The server's command dispatcher. Creating it posts Forge's RegisterCommandsEvent (the vanilla commands are not part of
 * the stand-in: the host registers its own on the dispatcher). Typed lines run through performPrefixedCommand: syntax
 * errors go back to the source as failures (message, then the input up to the error); an exception thrown by a command
 * is reported as "command.failed" and rethrown for the host.
 */
public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands(CommandSelection selection, CommandBuildContext context) {
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher, selection, context));
    }

    /** literal */
    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) { return LiteralArgumentBuilder.literal(name); }

    /** argument */
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** getDispatcher */
    public CommandDispatcher<CommandSourceStack> m_82094_() { return dispatcher; }

    /** performPrefixedCommand: a leading "/" is dropped; returns the command's result, 0 on failure. */
    public int m_230957_(CommandSourceStack source, String command) {
        String input = command.startsWith("/") ? command.substring(1) : command;
        try {
            return dispatcher.execute(input, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(e.getRawMessage() instanceof Component c ? c : Component.m_237113_(e.getRawMessage().getString()));
            if (e.getInput() != null && e.getCursor() >= 0) {
                int at = Math.min(e.getInput().length(), e.getCursor());
                String before = (at > 10 ? "..." : "") + e.getInput().substring(Math.max(0, at - 10), at);
                source.m_81352_(Component.m_237113_(before).m_130940_(ChatFormatting.GRAY)
                        .m_7220_(Component.m_237113_(e.getInput().substring(at)).m_130940_(ChatFormatting.UNDERLINE))
                        .m_7220_(Component.m_264568_("command.context.here", "<--[HERE]").m_130944_(ChatFormatting.RED, ChatFormatting.ITALIC)));
            }
            return 0;
        } catch (RuntimeException e) {
            source.m_81352_(Component.m_264568_("command.failed", "An unexpected error occurred trying to execute that command"));
            throw e;
        }
    }

    public enum CommandSelection { ALL, DEDICATED, INTEGRATED }
}
