/*
 * Registers an operator-only command with a "male" and a "female" subcommand, each of which spawns
 * a mage three blocks along x from the caller and makes it a cardinal with that flag.
 */
package dev.brilato;

import net.minecraft.commands.Commands;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "brilato")
public final class CardinalCommands {
    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        // Permission level 2 gates both subcommands, because they are attached below this node.
        var command = Commands.m_82127_("stm_cardinal").requires(source -> source.m_6761_(2));
        for (boolean female : new boolean[] { false, true }) {
            command.then(Commands.m_82127_(female ? "female" : "male").executes(ctx -> {
                var player = ctx.getSource().m_81375_();
                var cardinal = HierophantRegistry.MAGE.get().m_20615_(player.m_284548_());
                // If entity creation yields null, nothing spawns and the command reports 0.
                if (cardinal == null) return 0;
                cardinal.makeCardinal(female);
                cardinal.m_7678_(player.m_20185_() + 3, player.m_20186_(), player.m_20189_(), 0, 0);
                player.m_284548_().m_7967_(cardinal);
                return 1;
            }));
        }
        event.getDispatcher().register(command);
    }
}
