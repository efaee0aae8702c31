/*
 * Registers three commands. get reports a player's spirit value, set passes a value to
 * PlayerKarma.change and then reports, and stm_saint spawns a named SwordLord at the calling
 * player. set and stm_saint require permission level 2, while get has no requirement.
 */
package dev.brilato;

import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "brilato")
public final class SpiritCommands {
    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        // Without an argument, get reports on the source itself through m_81375_, which can throw
        // CommandSyntaxException, as the throws clause of spawn shows.
        event.getDispatcher().register(Commands.m_82127_("get").executes(context -> show(
                context.getSource(), context.getSource().m_81375_()))
                .then(Commands.m_82129_("player", EntityArgument.m_91466_()).executes(context -> show(
                        context.getSource(), EntityArgument.m_91474_(context, "player")))));
        event.getDispatcher().register(Commands.m_82127_("set").requires(source -> source.m_6761_(2))
                .then(Commands.m_82129_("player", EntityArgument.m_91466_()).then(Commands.m_82129_(
                        "value", DoubleArgumentType.doubleArg(-1_000_000_000, 1_000_000_000))
                        .executes(context -> {
                            ServerPlayer player = EntityArgument.m_91474_(context, "player");
                            PlayerKarma.change(player, DoubleArgumentType.getDouble(context, "value"));
                            return show(context.getSource(), player);
                        }))));
        event.getDispatcher().register(Commands.m_82127_("stm_saint").requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("female").executes(
                        context -> spawn(context.getSource(), "li_hanyi")))
                .then(Commands.m_82127_("male").executes(
                        context -> spawn(context.getSource(), "dugu"))));
    }

    private static int spawn(CommandSourceStack source, String name) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        ServerLevel level = player.m_284548_();
        SwordLord lord = SwordLordRegistry.LORD.get().m_20615_(level);
        // Returns 0, a failed command result, when the entity type produces no entity.
        if (lord == null) return 0;
        // Places the lord at the player's position with the player's yaw and a pitch of 0 before
        // it is added to the level.
        lord.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), 0);
        // The chosen suffix completes a translation key, so female gives
        // name.brilato.sword_lord.li_hanyi.
        lord.setPersonalName("name.brilato.sword_lord." + name);
        level.m_7967_(lord);
        source.m_288197_(() -> Component.m_237113_("Spawned ").m_7220_(lord.m_5446_()), true);
        return 1;
    }

    private static int show(CommandSourceStack source, ServerPlayer player) {
        source.m_288197_(() -> Component.m_237110_("command.brilato.spirit",
                player.m_5446_(), String.format(Locale.ROOT, "%.2f",
                        PlayerKarma.spirit(player))), false);
        return 1;
    }
}
