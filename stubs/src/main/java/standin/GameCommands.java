// Part of the stand-in host (not Minecraft/Forge): the few vanilla commands the console offers, as the game's commands do them.
package standin;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.List;
import java.util.Locale;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/** /give, /summon, /tp, /gamemode, /xp, /time and /gamerule (its on/off rules), registered on the server's dispatcher next to the mod's commands. */
final class GameCommands {
    /** A resource location as typed (namespace:path). */
    private static final ArgumentType<ResourceLocation> ID = reader -> {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        try {
            return new ResourceLocation(reader.getString().substring(start, reader.getCursor()));
        } catch (RuntimeException bad) {
            reader.setCursor(start);
            throw fail("Invalid ID").createWithContext(reader);
        }
    };

    /** One coordinate: a number, or ~ with an optional offset from the source's position. */
    private record Coord(boolean relative, double value) {
        double of(double base) { return relative ? base + value : value; }
    }

    private static final ArgumentType<Coord> COORD = reader -> {
        boolean relative = reader.canRead() && reader.peek() == '~';
        if (relative) reader.skip();
        if (relative && (!reader.canRead() || reader.peek() == ' ')) return new Coord(true, 0);
        return new Coord(relative, reader.readDouble());
    };

    private GameCommands() {}

    static void register(CommandDispatcher<CommandSourceStack> d, Host host) {
        d.register(Commands.m_82127_("give").requires(s -> s.m_6761_(2))
            .then(Commands.m_82129_("targets", EntityArgument.m_91466_()).then(Commands.m_82129_("item", ID)
                .executes(c -> give(c, 1))
                .then(Commands.m_82129_("count", IntegerArgumentType.integer(1)).executes(c -> give(c, c.getArgument("count", Integer.class)))))));
        d.register(Commands.m_82127_("summon").requires(s -> s.m_6761_(2))
            .then(Commands.m_82129_("entity", ID).executes(c -> summon(c, c.getSource().m_81371_(), host))
                .then(Commands.m_82129_("x", COORD).then(Commands.m_82129_("y", COORD).then(Commands.m_82129_("z", COORD)
                    .executes(c -> summon(c, position(c), host)))))));
        d.register(Commands.m_82127_("tp").requires(s -> s.m_6761_(2))
            .then(Commands.m_82129_("x", COORD).then(Commands.m_82129_("y", COORD).then(Commands.m_82129_("z", COORD).executes(c -> {
                ServerPlayer p = c.getSource().m_81375_();
                Vec3 to = position(c);
                p.m_6021_(to.f_82479_, to.f_82480_, to.f_82481_);
                return ok(c, String.format(Locale.ROOT, "Teleported %s to %.2f, %.2f, %.2f", p.m_7755_().getString(), to.f_82479_, to.f_82480_, to.f_82481_));
            })))));
        var gamemode = Commands.m_82127_("gamemode").requires(s -> s.m_6761_(2));
        for (GameType type : GameType.values())
            gamemode.then(Commands.m_82127_(type.m_46405_()).executes(c -> {
                ServerPlayer p = c.getSource().m_81375_();
                if (!p.m_143403_(type)) return 0;
                return ok(c, "Set own game mode to " + type.m_46405_().substring(0, 1).toUpperCase(Locale.ROOT) + type.m_46405_().substring(1) + " Mode");
            }));
        d.register(gamemode);
        d.register(Commands.m_82127_("xp").requires(s -> s.m_6761_(2))
            .then(Commands.m_82127_("add").then(Commands.m_82129_("targets", EntityArgument.m_91466_())
                .then(Commands.m_82129_("amount", IntegerArgumentType.integer()).executes(c -> xp(c, false))
                    .then(Commands.m_82127_("points").executes(c -> xp(c, false)))
                    .then(Commands.m_82127_("levels").executes(c -> xp(c, true)))))));
        var time = Commands.m_82127_("time").requires(s -> s.m_6761_(2));
        time.then(Commands.m_82127_("set")
            .then(Commands.m_82127_("day").executes(c -> setTime(c, 1000)))
            .then(Commands.m_82127_("noon").executes(c -> setTime(c, 6000)))
            .then(Commands.m_82127_("night").executes(c -> setTime(c, 13000)))
            .then(Commands.m_82127_("midnight").executes(c -> setTime(c, 18000)))
            .then(Commands.m_82129_("time", IntegerArgumentType.integer(0)).executes(c -> setTime(c, c.getArgument("time", Integer.class)))));
        time.then(Commands.m_82127_("add").then(Commands.m_82129_("time", IntegerArgumentType.integer(0))
            .executes(c -> setTime(c, (int) (c.getSource().m_81372_().m_46468_() % 24000L) + c.getArgument("time", Integer.class)))));
        time.then(Commands.m_82127_("query")
            .then(Commands.m_82127_("daytime").executes(c -> ok(c, "The time is " + c.getSource().m_81372_().m_46468_() % 24000L)))
            .then(Commands.m_82127_("gametime").executes(c -> ok(c, "The time is " + c.getSource().m_81372_().m_46467_()))));
        d.register(time);
        var gamerule = Commands.m_82127_("gamerule").requires(s -> s.m_6761_(2));
        for (GameRules.Key<GameRules.BooleanValue> key : List.of(GameRules.f_46132_, GameRules.f_46133_, GameRules.f_46134_, GameRules.f_46135_,
                GameRules.f_46140_, GameRules.f_46142_, GameRules.f_46150_))
            for (boolean value : new boolean[] {true, false})
                gamerule.then(Commands.m_82127_(key.m_46328_()).then(Commands.m_82127_(String.valueOf(value)).executes(c -> {
                    c.getSource().m_81372_().m_46469_().m_46170_(key).m_46246_(value, c.getSource().m_81377_());
                    return ok(c, "Gamerule " + key.m_46328_() + " is now set to: " + value);
                })));
        d.register(gamerule);
    }

    private static int give(CommandContext<CommandSourceStack> c, int count) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.m_91474_(c, "targets");
        ResourceLocation id = c.getArgument("item", ResourceLocation.class);
        if (!ForgeRegistries.ITEMS.containsKey(id)) throw fail("Unknown item '" + id + "'").create();
        Item item = ForgeRegistries.ITEMS.getValue(id);
        int left = count;
        while (left > 0) {
            ItemStack stack = new ItemStack(item, Math.min(left, item.m_41459_()));
            left -= stack.m_41613_();
            if (!target.m_150109_().m_36054_(stack) || !stack.m_41619_()) {
                var dropped = target.m_36176_(stack, false);
                if (dropped != null) dropped.m_32010_(0);
            }
        }
        return ok(c, "Gave " + count + " [" + new ItemStack(item).m_41786_().getString() + "] to " + target.m_7755_().getString());
    }

    private static int summon(CommandContext<CommandSourceStack> c, Vec3 at, Host host) throws CommandSyntaxException {
        ResourceLocation id = c.getArgument("entity", ResourceLocation.class);
        EntityType<?> type = BuiltInRegistries.f_256780_.m_7804_(id) ? BuiltInRegistries.f_256780_.m_7745_(id) : null;
        if (type == null) throw fail("Unknown entity type '" + id + "'").create();
        ServerLevel level = c.getSource().m_81372_();
        Entity entity = type.m_20615_(level);
        if (entity == null) throw fail("Unable to summon entity").create();
        entity.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, entity.m_146908_(), entity.m_146909_());
        boolean added = entity instanceof Mob mob ? host.world().finalizeAndAdd(mob, MobSpawnType.COMMAND) : level.m_7967_(entity);
        if (!added) throw fail("Unable to summon entity due to duplicate UUIDs").create();
        return ok(c, "Summoned new " + entity.m_5446_().getString() + " #" + entity.m_19879_());
    }

    private static int xp(CommandContext<CommandSourceStack> c, boolean levels) throws CommandSyntaxException {
        ServerPlayer p = EntityArgument.m_91474_(c, "targets");
        int amount = c.getArgument("amount", Integer.class);
        if (levels) p.m_6749_(amount);
        else p.m_6756_(amount);
        return ok(c, "Gave " + amount + (levels ? " experience levels" : " experience points") + " to " + p.m_7755_().getString());
    }

    private static int setTime(CommandContext<CommandSourceStack> c, int time) {
        for (ServerLevel level : c.getSource().m_81377_().m_129785_()) level.m_8615_(level.m_46468_() - level.m_46468_() % 24000L + time);
        return ok(c, "Set the time to " + time);
    }

    private static Vec3 position(CommandContext<CommandSourceStack> c) {
        Vec3 base = c.getSource().m_81371_();
        return new Vec3(c.getArgument("x", Coord.class).of(base.f_82479_), c.getArgument("y", Coord.class).of(base.f_82480_),
            c.getArgument("z", Coord.class).of(base.f_82481_));
    }

    private static int ok(CommandContext<CommandSourceStack> c, String text) {
        c.getSource().m_288197_(() -> Component.m_237113_(text), true);
        return 1;
    }

    private static SimpleCommandExceptionType fail(String text) { return new SimpleCommandExceptionType(Component.m_237113_(text)); }
}
