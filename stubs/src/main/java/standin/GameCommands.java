// Part of the stand-in host (not Minecraft/Forge): the few vanilla commands the console offers, as the game's commands do them.
package standin;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import net.minecraft.advancements.Advancement;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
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
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/** /give, /summon, /tp, /gamemode, /xp, /time, /weather, /gamerule (its on/off rules), /setblock, /loot give and /advancement grant, registered on the server's dispatcher next to the mod's commands. */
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
        // Whole absolute x and z stay as typed; for /tp and /summon the game moves them to the
        // block's centre, so 5 becomes 5.5. Local ^ coordinates are not accepted here.
        return new Coord(relative, reader.readDouble());
    };

    /** An entity's NBT as typed: the rest of the line, stringified ({Key:1b,...}). */
    private static final ArgumentType<CompoundTag> NBT = reader -> {
        String text = reader.getRemaining();
        reader.setCursor(reader.getString().length());
        return TagParser.m_129359_(text);
    };

    private GameCommands() {}

    static void register(CommandDispatcher<CommandSourceStack> d, Host host) {
        d.register(Commands.m_82127_("give").requires(s -> s.m_6761_(2))
            .then(Commands.m_82129_("targets", EntityArgument.m_91466_()).then(Commands.m_82129_("item", ID)
                .executes(c -> give(c, 1))
                .then(Commands.m_82129_("count", IntegerArgumentType.integer(1)).executes(c -> give(c, c.getArgument("count", Integer.class)))))));
        d.register(Commands.m_82127_("summon").requires(s -> s.m_6761_(2))
            .then(Commands.m_82129_("entity", ID).executes(c -> summon(c, c.getSource().m_81371_(), null, host))
                .then(Commands.m_82129_("x", COORD).then(Commands.m_82129_("y", COORD).then(Commands.m_82129_("z", COORD)
                    .executes(c -> summon(c, position(c), null, host))
                    .then(Commands.m_82129_("nbt", NBT).executes(c -> summon(c, position(c), c.getArgument("nbt", CompoundTag.class), host))))))));
        d.register(Commands.m_82127_("tp").requires(s -> s.m_6761_(2))
            .then(Commands.m_82129_("x", COORD).then(Commands.m_82129_("y", COORD).then(Commands.m_82129_("z", COORD).executes(c -> {
                // The source must be a player here; the game's /tp with only a location moves
                // whatever entity runs the command.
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
        d.register(Commands.m_82127_("setblock").requires(s -> s.m_6761_(2))
            .then(Commands.m_82129_("x", COORD).then(Commands.m_82129_("y", COORD).then(Commands.m_82129_("z", COORD)
                .then(Commands.m_82129_("block", ID).executes(GameCommands::setBlock))))));
        d.register(Commands.m_82127_("loot").requires(s -> s.m_6761_(2))
            .then(Commands.m_82127_("give").then(Commands.m_82129_("targets", EntityArgument.m_91466_())
                .then(Commands.m_82127_("loot").then(Commands.m_82129_("table", ID).executes(c -> loot(c, host)))))));
        d.register(Commands.m_82127_("advancement").requires(s -> s.m_6761_(2))
            .then(Commands.m_82127_("grant").then(Commands.m_82129_("targets", EntityArgument.m_91466_())
                .then(Commands.m_82127_("only").then(Commands.m_82129_("advancement", ID).executes(GameCommands::grant))))));
        var weather = Commands.m_82127_("weather").requires(s -> s.m_6761_(2));
        for (String kind : new String[] {"clear", "rain", "thunder"})
            weather.then(Commands.m_82127_(kind).executes(c -> weather(c, kind, 6000))
                .then(Commands.m_82129_("duration", IntegerArgumentType.integer(1)).executes(c -> weather(c, kind, c.getArgument("duration", Integer.class)))));
        d.register(weather);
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

    private static int setBlock(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ResourceLocation id = c.getArgument("block", ResourceLocation.class);
        if (!BuiltInRegistries.f_256975_.m_7804_(id)) throw fail("Unknown block type '" + id + "'").create();
        Vec3 at = position(c);
        BlockPos pos = BlockPos.m_274561_(at.f_82479_, at.f_82480_, at.f_82481_);
        if (!c.getSource().m_81372_().m_7731_(pos, BuiltInRegistries.f_256975_.m_7745_(id).m_49966_(), 3)) throw fail("Could not set the block").create();
        return ok(c, "Changed the block at " + pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_());
    }

    /** /loot give: rolls the loot table as a container's loot is rolled, and gives the stacks (dropped when they don't fit). */
    private static int loot(CommandContext<CommandSourceStack> c, Host host) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.m_91474_(c, "targets");
        ResourceLocation id = c.getArgument("table", ResourceLocation.class);
        LootTable table = host.lootTables().get(id);
        if (table == null) throw fail("Unknown loot table '" + id + "'").create();
        List<String> given = new ArrayList<>();
        for (ItemStack stack : table.m_230922_(new LootContext(c.getSource().m_81372_().f_46441_))) {
            given.add(stack.m_41613_() + " [" + stack.m_41786_().getString() + "]");
            if (!target.m_150109_().m_36054_(stack) || !stack.m_41619_()) target.m_36176_(stack, false);
        }
        return ok(c, given.isEmpty() ? "Dropped 0 items" : "Dropped " + String.join(", ", given));
    }

    private static int grant(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.m_91474_(c, "targets");
        ResourceLocation id = c.getArgument("advancement", ResourceLocation.class);
        Advancement advancement = c.getSource().m_81377_().m_129889_().m_136041_(id);
        if (advancement == null) throw fail("No advancement was found by the name '" + id + "'").create();
        if (target.m_8960_().m_135996_(advancement).m_8193_()) throw fail("Couldn't grant advancement " + id + " to " + target.m_7755_().getString() + " as they already have it").create();
        for (String criterion : target.m_8960_().m_135996_(advancement).m_8219_()) target.m_8960_().m_135988_(advancement, criterion);
        return ok(c, "Granted the advancement " + id + " to " + target.m_7755_().getString());
    }

    /** Clear sky, rain or a thunderstorm for the duration in ticks. */
    private static int weather(CommandContext<CommandSourceStack> c, String kind, int duration) {
        boolean clear = kind.equals("clear");
        c.getSource().m_81372_().m_8606_(clear ? duration : 0, clear ? 0 : duration, !clear, kind.equals("thunder"));
        return ok(c, "Set the weather to " + (clear ? "clear" : kind.equals("rain") ? "rain" : "rain & thunder"));
    }

    private static int give(CommandContext<CommandSourceStack> c, int count) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.m_91474_(c, "targets");
        ResourceLocation id = c.getArgument("item", ResourceLocation.class);
        if (!ForgeRegistries.ITEMS.containsKey(id)) throw fail("Unknown item '" + id + "'").create();
        Item item = ForgeRegistries.ITEMS.getValue(id);
        // Any count of at least 1 is accepted here; the game refuses a count above 100 stacks of
        // the item.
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

    /** As the game's /summon: an entity given NBT is loaded from it and not finalized as a fresh spawn. */
    private static int summon(CommandContext<CommandSourceStack> c, Vec3 at, CompoundTag nbt, Host host) throws CommandSyntaxException {
        ResourceLocation id = c.getArgument("entity", ResourceLocation.class);
        EntityType<?> type = BuiltInRegistries.f_256780_.m_7804_(id) ? BuiltInRegistries.f_256780_.m_7745_(id) : null;
        if (type == null) throw fail("Unknown entity type '" + id + "'").create();
        ServerLevel level = c.getSource().m_81372_();
        Entity entity = type.m_20615_(level);
        if (entity == null) throw fail("Unable to summon entity").create();
        if (nbt != null) entity.m_20258_(nbt);
        entity.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, entity.m_146908_(), entity.m_146909_());
        boolean added = entity instanceof Mob mob && (nbt == null || nbt.m_128456_()) ? host.world().finalizeAndAdd(mob, MobSpawnType.COMMAND) : level.m_7967_(entity);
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
        // Each level keeps its elapsed days and gets the new time within the day: at day time
        // 48500, "set day" gives 48500 - 500 + 1000 = 49000. The game's /time set sets the day
        // time to the value itself, which is 1000 in this case.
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
