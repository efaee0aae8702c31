/*
 * Builds the extra tooltip lines for the mod's artifact items on the client, in Chinese or English
 * depending on the client's language string. append either adds a one-line hint, or, when
 * Screen.m_96638_() returns true, trims the list from hookSize onward and calls details. details
 * switches on the item id and adds lines computed from config values, enchantment levels on the
 * stack and the local player's f_36078_ value. The helpers line, safeFormat and formatNumber turn
 * templates and numbers into gray text, while wear, health, healthFactor, cost and drain turn cost
 * settings into averaged durability and health figures. One instance is made per append call, and
 * it holds the list, stack, player and language flag for that call.
 */
package dev.brilato.client;

import dev.brilato.ArcaneConfig;
import dev.brilato.ArtifactConfig;
import dev.brilato.ArtifactCostMath;
import dev.brilato.ArtifactRange;
import dev.brilato.ConvergenceConfig;
import dev.brilato.DurationMath;
import dev.brilato.EnchantmentSpellMath;
import dev.brilato.FlameBarrageMath;
import dev.brilato.FlameBladeItem;
import dev.brilato.BrilaTo;
import dev.brilato.GuardianMath;
import dev.brilato.SwordIntentItem;
import dev.brilato.ThunderBladeMath;
import dev.brilato.TimeScrollItem;
import dev.brilato.WardManager;

import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.GameType;

/**
 * Each field is set once in the constructor, and the instance lives only for one append call.
 */
public final class ArtifactTooltips {
    /**
     * This is the caller's list, changed in place: trimmed in append and appended to by every
     * helper.
     */
    private final List<Component> lines;
    private final ItemStack stack;
    /**
     * May be null, so each player-based helper falls back to a default such as 0, 1 or 0.5 instead
     * of reading it.
     */
    private final Player player;
    /**
     * Chosen once, so every line of one tooltip uses the same language.
     */
    private final boolean chinese;

    private ArtifactTooltips(List<Component> lines, final ItemStack stack) {
        this.lines = lines;
        this.stack = stack;
        // Read from the client at construction time; later helpers test it for null before use.
        player = Minecraft.m_91087_().f_91074_;
        // Any language string starting with "zh" selects the Chinese templates; all others get
        // English.
        chinese = Minecraft.m_91087_().m_91102_().m_264236_().startsWith("zh");
    }

    public static void append(List<Component> lines, String id, ItemStack stack, int hookSize) {
        ArtifactTooltips tooltips = new ArtifactTooltips(lines, stack);
        // When this is false, only the gray hint is added, and the existing lines and details are
        // left alone.
        if (!Screen.m_96638_()) {
            lines.add(Component.m_237113_(tooltips.chinese ? "按住 Shift 查看当前技能与数值" : "Hold Shift for current skills and stats")
                    .m_130940_(ChatFormatting.DARK_GRAY));
            return;
        }
        // Drops every line from index hookSize to the end before details appends its own. hookSize
        // must lie between 0 and lines.size(), or subList throws IndexOutOfBoundsException.
        lines.subList(hookSize, lines.size()).clear();
        tooltips.details(id);
    }

    private static String formatNumber(double value) {
        // Rounds to two decimals with a dot separator, then strips trailing zeros and then a
        // trailing dot. For example, 2.50 becomes "2.5", 3.00 goes through "3." to "3", and 0.004
        // goes through "0.00" and "0." to "0".
        return String.format(Locale.ROOT, "%.2f", value).replaceAll("0+$", "").replaceAll("\\.$", "");
    }

    /**
     * Every line is gray. With no args the template is added verbatim, so a bare percent sign in
     * an arg-less template prints as written.
     */
    private void line(String zh, String en, Object... args) {
        String tpl = chinese ? zh : en;
        lines.add(Component.m_237113_(args.length == 0 ? tpl : safeFormat(tpl, args)).m_130940_(ChatFormatting.GRAY));
    }

    // Escapes any '%' that does not start a supported conversion, falling back to the raw template on failure.
    private static String safeFormat(String tpl, Object... args) {
        // The eight extra chars leave room for the '%' escapes added below.
        StringBuilder safe = new StringBuilder(tpl.length() + 8);
        for (int i = 0; i < tpl.length(); i++) {
            char c = tpl.charAt(i);
            if (c != '%') {
                safe.append(c);
                continue;
            }
            // A '%' at the end of the template sees '\0' and lands in the else branch, so it
            // becomes a literal "%%".
            char next = i + 1 < tpl.length() ? tpl.charAt(i + 1) : '\0';
            // An existing "%%" is copied whole and its second char is skipped, so "%s%%" still
            // prints a value followed by one percent sign.
            if (next == '%') {
                safe.append("%%");
                i++;
            } else if (next == 's' || next == 'd' || next == 'f' || next == '.'
                    || Character.isDigit(next)) {
                // A '%' followed by s, d, f, a dot or a digit is kept as a conversion, so "%s",
                // "%.2f" and "%1$s" reach String.format unchanged.
                safe.append('%');
            } else {
                // Any other char after '%' has the '%' escaped, so text like "% max" prints
                // literally instead of throwing.
                safe.append("%%");
            }
        }
        try {
            // Locale.ROOT keeps dots as decimal separators. A type mismatch such as %d with a
            // Double, or too few args, throws an IllegalFormatException subclass, and the raw
            // template is returned unformatted.
            return String.format(Locale.ROOT, safe.toString(), args);
        } catch (IllegalFormatException ignored) {
            return tpl;
        }
    }

    private String yn(boolean on) {
        return on ? (chinese ? "开启" : "enabled") : (chinese ? "关闭" : "disabled");
    }

    /**
     * Returns the level of the given enchantment on this tooltip's stack.
     */
    private int enchant(Enchantment enchantment) {
        return EnchantmentHelper.m_44843_(enchantment, stack);
    }

    /**
     * Returns 1 when level scaling is off or there is no player. Otherwise it returns
     * ArtifactCostMath.factor of the player's f_36078_ value against FREE_LEVEL.
     */
    private double factor(boolean enabled) {
        return enabled && player != null
                ? ArtifactCostMath.factor(player.f_36078_, ArtifactConfig.FREE_LEVEL.get()) : 1;
    }

    private double wear(double raw) {
        // The condition reads as: cost disabled, or (player present and its m_150110_().f_35937_
        // flag set). Either case shows zero wear.
        if (!ArtifactConfig.DURABILITY_COST.get() || player != null && player.m_150110_().f_35937_) return 0;
        // For this item the raw amount only decides zero or nonzero. Any positive raw gives
        // factor/(1+level), so the shown wear does not grow with ANNUL_COST.
        if (stack.m_150930_(BrilaTo.PRIORI_INCANTATEM.get()))
            return (raw > 0 ? factor(ArtifactConfig.LEVEL_DURABILITY.get()) : 0) / (1 + enchant(Enchantments.f_44986_));
        // Example: raw 20, factor 1 and f_44986_ level 3 give 20 / 4 = 5 average durability.
        return raw * factor(ArtifactConfig.LEVEL_DURABILITY.get()) / (1 + enchant(Enchantments.f_44986_));
    }

    private double healthFactor() {
        // Nonzero only with HEALTH_COST on, a player present, and a game mode of SURVIVAL. Even
        // then it is factor(LEVEL_HEALTH), which is 1 when level scaling is off.
        return ArtifactConfig.HEALTH_COST.get() && player != null
                && Minecraft.m_91087_().f_91072_ != null
                && Minecraft.m_91087_().f_91072_.m_105295_() == GameType.SURVIVAL
                ? factor(ArtifactConfig.LEVEL_HEALTH.get()) : 0;
    }

    /**
     * The cost ramps linearly with tick up to 200. It is capped by how far m_21223_() sits above
     * the floor, and clamped at 0. Example: m_21233_ 20, FRACTION 0.5 and h 1 give floor 10. Tick
     * 10 gives min(20-10, 10*10/200) = 0.5. At tick 200 with m_21223_ 12 the result is min(2, 10)
     * = 2.
     */
    private double health(int tick) {
        if (player == null) return 0;
        double h = healthFactor();
        double floor = player.m_21233_() * (1.0 - ArtifactConfig.HEALTH_FRACTION.get() * h);
        return Math.max(0.0, Math.min(player.m_21223_() - floor,
                player.m_21233_() * ArtifactConfig.HEALTH_FRACTION.get() * Math.min(200, tick) / 200.0 * h));
    }

    /**
     * ticks is used both as the raw wear amount and as the health ramp tick. With spendHealth
     * false the health figure is always 0.
     */
    private void cost(String name, int ticks, boolean spendHealth) {
        line("%s：平均耐久 %s，当前耗血 %s 点", "%s: average durability %s, current health cost %s",
                name, formatNumber(wear(ticks)), formatNumber(spendHealth ? health(ticks) : 0));
    }

    private String zh(String zh, String en) {
        return chinese ? zh : en;
    }

    /**
     * Outside the health-cost case this falls back to cost without health. Otherwise it shows the
     * stop threshold, for example FRACTION 0.5 and h 1 give 50%.
     */
    private void drain(String name, int ticks) {
        double h = healthFactor();
        if (h == 0) {
            cost(name, ticks, false);
            return;
        }
        line("%s：平均耐久 %s，扣血停止于最大生命 %s%%（不回血）",
                "%s: average durability %s, drain stops at %s%% max health (no healing)",
                name, formatNumber(wear(ticks)), formatNumber(100 * (1 - ArtifactConfig.HEALTH_FRACTION.get() * h)));
    }

    /**
     * Adds a header, then the per-id lines, then the shared durability, repair and XP-level lines
     * in that order.
     */
    private void details(String id) {
        lines.add(Component.m_237113_(chinese ? "当前技能与数值" : "Current skills and stats").m_130940_(ChatFormatting.AQUA));
        // These are computed for every id even where a case does not read them.
        int fire = FlameBladeItem.fireLevel(stack), sharp = SwordIntentItem.sharpness(stack),
                unb = enchant(Enchantments.f_44986_);
        // Measured in ticks and read only by the flame_talisman case, which divides it by 20 for
        // seconds.
        double dur = DurationMath.extend(120, unb, 3);
        // An id with no case adds nothing here but still gets the trailing lines below.
        switch (id) {
            case "ancient_scroll" ->
                    line("用于模组合成；右键阅读提示，不消耗物品", "Used in mod recipes; right-click to read its warning without consuming it");
            case "priori_incantatem" -> {
                line("右键：中止当前维度内本模组所有持续法术（%s）",
                        "Right: end active mod spells in this dimension (%s)", yn(ArcaneConfig.ANNUL_ENABLED.get()));
                line("金蓝冲击波；消散用时 %s 秒；冷却 %s 秒",
                        "Gold-blue shockwaves; %ss cancellation fade; cooldown %ss",
                        formatNumber(ArcaneConfig.CANCEL_FADE.get() / 20.0),
                        formatNumber(ArcaneConfig.ANNUL_COOLDOWN.get() / 20.0));
                // Health here is a flat ANNUL_HEALTH times healthFactor, not the tick ramp used by
                // health().
                line("平均耐久 %s；当前耗血 %s 点", "Average durability %s; current health cost %s",
                        formatNumber(wear(ArcaneConfig.ANNUL_COST.get())),
                        formatNumber(ArcaneConfig.ANNUL_HEALTH.get() * healthFactor()));
            }
            case "guardian_charm" -> {
                // p is the weight for every ArcaneConfig.lerp below that runs between a BASE and a
                // MAX value.
                double p = WardManager.protection(stack);
                // The double cast avoids integer division. Example: level 2 with THORNS_MAX 4
                // gives t = 0.5, and any level above THORNS_MAX is capped at 1.
                double t = Math.min(1, (double) enchant(Enchantments.f_44972_) / ArcaneConfig.THORNS_MAX.get());
                double armor = ArcaneConfig.lerp(ArcaneConfig.ARMOR_BASE.get(), ArcaneConfig.ARMOR_MAX.get(), p);
                double cap = ArcaneConfig.lerp(ArcaneConfig.CAP_BASE.get(), ArcaneConfig.CAP_MAX.get(), p);
                double dynamic = ArcaneConfig.lerp(ArcaneConfig.DYNAMIC_BASE.get(), ArcaneConfig.DYNAMIC_MAX.get(), p);
                // Missing fraction of health, with Math.max guarding division by zero. Example: 15
                // of 20 gives 0.25, and with no player it is 0.
                double missing = player == null ? 0 : 1 - player.m_21223_() / Math.max(1, player.m_21233_());
                // Rounded to a whole level because it is passed as an int to the template.
                int regen = (int) Math.round(ArcaneConfig.lerp(ArcaneConfig.REGEN_BASE.get(), ArcaneConfig.REGEN_MAX.get(), p));
                line("背包保护 %s；取最强的一张，不叠加", "Inventory protection %s; strongest charm applies",
                        yn(ArcaneConfig.WARD_ENABLED.get()));
                line("额外盔甲 +%s；单次伤害上限 %s 点", "Bonus armor +%s; damage cap %s per hit", formatNumber(armor), formatNumber(cap));
                // Example: missing 0.25 and dynamic 0.4 show 10%. Math.max keeps the figure at 0
                // or above when m_21223_ exceeds m_21233_.
                line("当前动态减伤 %s%%（最高 %s%%，随失血增强）",
                        "Current dynamic reduction %s%% (up to %s%% at low health)",
                        formatNumber(Math.max(0, missing) * dynamic * 100), formatNumber(dynamic * 100));
                line("生命恢复 %s 级；每承受 1 点伤害平均损耗耐久 %s",
                        "Regeneration level %s; average durability cost %s per incoming damage",
                        regen, formatNumber(wear(ArcaneConfig.WARD_WEAR.get())));
                // Example: SHIELD_TICKS 100 and t 0.5 with THORNS_EXTRA 40 give (100 + 20) / 20 =
                // 6 seconds.
                line("右键：反弹护盾 %s 秒，反弹倍率 %s 倍", "Right: reflective shield %ss, reflection multiplier x%s",
                        formatNumber((ArcaneConfig.SHIELD_TICKS.get() + Math.round(t * ArcaneConfig.THORNS_EXTRA.get())) / 20.0),
                        formatNumber(ArcaneConfig.lerp(ArcaneConfig.REFLECT_BASE.get(), ArcaneConfig.REFLECT_MAX.get(), t)));
                cost(zh("护盾", "Shield"), ArcaneConfig.WARD_COST.get(), false);
            }
            case "air_talisman" -> {
                // Flight shows as enabled if either AIR_FLIGHT or FLIGHT_CHEAT is on.
                line("背包摔落免疫 %s；R 键飞行 %s", "Inventory fall immunity %s; R cloud flight %s",
                        yn(ArtifactConfig.FALL_IMMUNITY.get()), yn(ArtifactConfig.AIR_FLIGHT.get() || ArtifactConfig.FLIGHT_CHEAT.get()));
                line("右键：48 格大气团，10 点伤害并击飞（%s）", "Right: 48-block air cloud, 10 damage + launch (%s)",
                        yn(ArtifactConfig.AIR_BLADE.get()));
                line("Shift＋左键：64 格排斥；撞墙造成 8 点伤害（%s）",
                        "Shift+Left: 64-block repulsion, wall damage 8 (%s)", yn(ArtifactConfig.AIR_PUSH.get()));
                line("Shift＋右键：64 格龙卷风，旋转 %s 秒，落地伤害 18（%s）",
                        "Shift+Right: 64-block vortex, %ss orbit, slam damage 18 (%s)",
                        formatNumber(DurationMath.extend(200, unb, 3) / 20.0), yn(ArtifactConfig.AIR_VORTEX.get()));
                if (player != null) {
                    // A sec of 0 means free flight. The rate == 0 test also keeps flightSeconds
                    // from dividing by zero.
                    double rate = DurationMath.flightRate(player.f_36078_, 100);
                    double sec = player.m_150110_().f_35937_ || !ArtifactConfig.FLIGHT_HEALTH.get()
                            || rate == 0 ? 0 : flightSeconds(rate);
                    line("飞行：每 %s 秒耗血 1 点（0＝免费），最低保留 %s%%",
                            "Flight: 1 health each %ss (0 = free), floor %s%%", formatNumber(sec),
                            formatNumber(ArtifactConfig.FLIGHT_FLOOR.get() * 100));
                }
                // Right click counts as raw 1; the repulsion and vortex line below uses 10 for
                // both wear and the health ramp.
                cost(zh("右键", "Right"), 1, true);
                cost(zh("排斥／龙卷风", "Repulsion / vortex"), 10, true);
            }
            case "heart_of_swords" -> {
                // These use translation keys added without the gray style that line applies.
                lines.add(Component.m_237115_("tooltip.brilato.heart_skill"));
                lines.add(Component.m_237115_("tooltip.brilato.heart_cost"));
            }
            case "ice_staff" -> {
                // The five keys are added in this fixed order.
                for (String part : List.of("bolt", "shield", "storm", "stats", "charge")) {
                    lines.add(Component.m_237115_("tooltip.brilato.ice_staff." + part).m_130940_(ChatFormatting.GRAY));
                }
            }
            case "time_scroll" -> {
                line("一次性使用；秒数与附魔完全相同时最多叠 16 张",
                        "Single-use; stacks to 16 only with identical duration and enchantments");
                // The scroll's seconds are passed as the translation argument.
                lines.add(Component.m_237110_("tooltip.brilato.time_stop", TimeScrollItem.seconds(stack)));
                lines.add(Component.m_237115_("tooltip.brilato.time_players"));
            }
            case "time_altar" -> lines.add(Component.m_237115_("tooltip.brilato.altar_ward"));
            case "sword_intent" -> {
                // The bonus is .5*lv + .5 only for a nonzero level, so level 3 adds 2 and level 0
                // adds nothing.
                int s = sharp, lv = enchant(Enchantments.f_44977_);
                line("近战 %s；剑气叠至 5 级，每秒强制扣 2～6 点血",
                        "Melee %s; Sword Qi stacks to V, forced 2-6 health/s",
                        formatNumber(12 + EnchantmentSpellMath.swordAttributeBonus(s) + (lv == 0 ? 0 : .5 * lv + .5)));
                // percent(0, s) and percent(1, s) are the low and high ends of the stacked range.
                line("近战附加最大生命 %s%%；剑气随叠层附加 %s%%～%s%%",
                        "Melee adds %s%% max health; stacked Sword Qi adds %s%%-%s%%",
                        formatNumber(percent(0, s)), formatNumber(percent(0, s)), formatNumber(percent(1, s)));
                // Range and damage are ints, so they go through %s without formatNumber.
                line("右键：%s 格剑气，%s＋8/秒；附加最大生命 %s%%",
                        "Right: %s-block wave, %s + 8/s; adds %s%% max health",
                        EnchantmentSpellMath.range(s), 20 + EnchantmentSpellMath.directBonus(s),
                        formatNumber(percent(.2, s)));
                line("Shift＋左键：%s 格剑域，%s 把虚影，%s＋10/秒（%s）",
                        "Shift+Left: radius %s, %s ghosts, %s + 10/s (%s)", formatNumber(ArtifactRange.radius(50, stack)),
                        EnchantmentSpellMath.ghosts(s), 32 + EnchantmentSpellMath.domainBonus(s),
                        yn(ArtifactConfig.SWORD_DOMAIN.get()));
                line("剑域持续 %s 秒；直接命中附加最大生命 %s%%",
                        "Domain lasts %ss; direct hits add %s%% max health", formatNumber(DurationMath.domain(s) / 20.0),
                        formatNumber(percent(.6, s)));
                line("Shift＋右键：%s 格天剑阵，%s＋10/秒；附加 %s%%（%s）",
                        "Shift+Right: sky radius %s, %s + 10/s; adds %s%% (%s)",
                        formatNumber(ArtifactRange.radius(64, stack)), 32 + EnchantmentSpellMath.skyBonus(s),
                        formatNumber(percent(1, s)), yn(ArtifactConfig.SWORD_SKY.get()));
                line("天剑蓄力 10 秒，下落 %s 秒；挥剑与虚影可穿透方块",
                        "Sky charge 10s, descent %ss; waves and ghosts pierce blocks", formatNumber(DurationMath.fall(s) / 20.0));
                // Example: RADIUS 10 and s 2 give 20 blocks.
                line("Shift＋右键瞄准生物：万剑归宗，身后 20°白剑圆台，半径 %s 格（%s）",
                        "Shift+Right at a creature: Myriad Swords, rear 20-degree frustum, radius %s (%s)",
                        formatNumber(ConvergenceConfig.RADIUS.get() + 5.0 * s),
                        yn(ConvergenceConfig.ENABLED.get()));
                // The sword rate rises 20% per sharpness level, so s 5 doubles RATE.
                line("归宗蓄力 %s 秒，发射 %s 秒；%s 剑/秒，锁定区域半径 %s 格",
                        "Charge %ss, fire for %ss; %s swords/s, target area radius %s",
                        formatNumber(ConvergenceConfig.CHARGE.get() / 20.0),
                        formatNumber(DurationMath.extend(ConvergenceConfig.DURATION.get(), s, 5) / 20.0),
                        formatNumber(ConvergenceConfig.RATE.get() * (1 + .2 * s)),
                        formatNumber(ConvergenceConfig.AREA.get() + 5.0 * s));
                line("归宗伤害与天剑相同；共用右键大招冷却与消耗",
                        "Same damage as the celestial sword; shared sky-art cooldown and costs");
                cost(zh("右键", "Right"), 2, true);
                // 200 ticks is where health() stops ramping, so this shows the full drain.
                drain(zh("剑域／天剑／归宗", "Domain / sky sword / convergence"), 200);
            }
            case "flame_blade" -> {
                line("近战 %s 点；技能燃烧 %s 秒；火焰免疫 %s",
                        "Melee %s; skill burning %ss; fire immunity %s",
                        formatNumber(8 + EnchantmentSpellMath.fireBonus(fire)), FlameBladeItem.fireSeconds(stack),
                        yn(ArtifactConfig.FIRE_IMMUNITY.get()));
                line("右键：64 格半圆火浪，%s 点伤害",
                        "Right: 64-block fire wave, %s damage", formatNumber(24 + EnchantmentSpellMath.fireBonus(fire)));
                line("Shift＋左键：%s 个法阵，蓄力 %s 秒，追踪光剑",
                        "Shift+Left: %s sigils, %ss charge, homing light swords",
                        FlameBarrageMath.circles(fire), formatNumber(ArcaneConfig.CHARGE.get() / 20.0));
                line("瞄准线锁定半径 %s 格；光剑 %s＋%s/秒，持续 %s 秒",
                        "Aim-line radius %s; sword %s + %s/s, firing for %ss",
                        formatNumber(ArcaneConfig.TRACK_BASE.get() + ArcaneConfig.TRACK_PER_LEVEL.get() * fire),
                        formatNumber(FlameBarrageMath.direct(fire)), formatNumber(FlameBarrageMath.lingering(fire)),
                        formatNumber(FlameBarrageMath.firingTicks(fire) / 20.0));
                line("身后法阵同时锁定 %s 个目标，击杀后补位；反弹概率 %s%%",
                        "Rear sigils focus %s targets, replace on death; reflection chance %s%%",
                        FlameBarrageMath.targets(fire), formatNumber(ArcaneConfig.BOUNCE_CHANCE.get() * 100));
                // 52*fire/20 is integer division. Example: fire 3 gives 156/20 = 7, so (48 + 7) /
                // 2.0 = 27.5 orbs per second.
                line("Shift＋右键：天空法阵 %s 格半径，%s 球/秒，火雨 %s 秒（%s）",
                        "Shift+Right: sky radius %s, %s orbs/s, %ss rain (%s)",
                        formatNumber(ArtifactRange.radius(64, stack)), formatNumber((48 + 52 * fire / 20) / 2.0),
                        formatNumber(DurationMath.fireRain(fire) / 20.0), yn(ArtifactConfig.FIRE_SKY.get()));
                line("火弹中心伤害 %s，爆炸半径 8 格；蓄力 10 秒",
                        "Meteor center damage %s, radius 8; charge 10s", formatNumber(30 + EnchantmentSpellMath.fireBonus(fire)));
                cost(zh("右键", "Right"), 20, true);
                // The per-second health figure is healthFactor itself. The floor is (1 - 0.3h) *
                // 100, so h 1 gives 70%.
                line("光剑：平均耐久 %s；每秒耗血 %s，最低保留 %s%%",
                        "Homing: average durability %s; %s health/s, floor %s%%",
                        formatNumber(wear(15)), formatNumber(healthFactor()), formatNumber((1 - .3 * healthFactor()) * 100));
                drain(zh("天空法阵", "Sky ritual"), 200);
            }
            case "thunderclap_blade" -> {
                int lv = enchant(Enchantments.f_44977_);
                // Uses the same level bonus as the sword_intent melee line, on a base of 9.
                line("近战 %s＋6/秒，残留 5 秒", "Melee %s + 6/s, lingering for 5s", formatNumber(9 + (lv == 0 ? 0 : .5 * lv + .5)));
                line("右键：贯穿雷电，%s＋8/秒；破坏深度 %s、半径 %s（%s）",
                        "Right: piercing bolt, %s + 8/s; tunnel depth %s, radius %s (%s)",
                        ThunderBladeMath.boltDamage(sharp), ThunderBladeMath.boltDepth(sharp),
                        formatNumber(ThunderBladeMath.boltRadius(sharp)), yn(ArtifactConfig.BOLT_TERRAIN.get()));
                line("Shift＋左键：深渊长 %s、深 %s、宽 %s 格；32＋8/秒（%s）",
                        "Shift+Left: abyss %s long, %s deep, %s wide; 32 + 8/s (%s)",
                        ThunderBladeMath.length(sharp), ThunderBladeMath.depth(sharp), formatNumber(ThunderBladeMath.width(sharp)),
                        yn(ArtifactConfig.ABYSS.get()));
                line("Shift＋右键：%s 格雷阵，%s 雷/秒，持续 %s 秒（%s）",
                        "Shift+Right: sky radius %s, %s strikes/s, lasts %ss (%s)",
                        formatNumber(ArtifactRange.radius(64, stack)), ThunderBladeMath.stormRate(sharp),
                        formatNumber(DurationMath.thunderRain(sharp) / 20.0), yn(ArtifactConfig.THUNDER_SKY.get()));
                line("落雷：30＋8/秒伤害；深渊蓄力 5 秒，雷阵蓄力 10 秒",
                        "Sky strikes: 30 + 8/s; abyss charge 5s, sky charge 10s");
                cost(zh("右键", "Right"), 2, true);
                // Abyss uses 20 ticks and the sky storm 200, so their health ramps differ.
                drain(zh("深渊", "Abyss"), 20);
                drain(zh("天空雷阵", "Sky storm"), 200);
            }
            case "void_talisman" -> {
                lines.add(Component.m_237115_("tooltip.brilato.void_talisman"));
                // This template has no args, so "30%" is printed as written without going through
                // safeFormat.
                line("目标每 40 生命派 1 尊；出战者低于 30% 血量追加援军；近卫仅在 4 格内出手",
                        "One per 40 target health; reinforce wounded below 30%; two sentries engage within 4 blocks");
                line("全员远程；灰矢与飞行最高 64 格/秒；关闭友伤",
                        "Ranged only; darts and flight up to 64 blocks/s; no friendly fire");
                // Shows 0 with HEALTH_COST off or when m_7500_() is true, and 0.5 with no player.
                // Otherwise it is m_21233_ * 0.025 * factor, with 100 as the free level instead of
                // FREE_LEVEL. For example, 20 at factor 1 gives 0.5.
                line("右键：虚化 30 秒；每秒耗血 %s；到期恢复原模式",
                        "Right: phase for 30s; drains %s health/s; restores the original game mode",
                        formatNumber(ArtifactConfig.HEALTH_COST.get() && (player == null || !player.m_7500_())
                                ? (player == null ? .5 : player.m_21233_() * .025
                                * ArtifactCostMath.factor(player.f_36078_, 100)) : 0));
            }
            case "saint_talisman" -> {
                line("右键选择人数；确认后消耗圣符及 100 级经验",
                        "Right-click to choose a count; confirmation costs 1 talisman + 100 levels");
                line("正气一万、100 级可请 1 位；正气十万、300 级可请 36 位",
                        "10,000 Spirit + level 100: 1 saint; 100,000 + level 300: 36");
                line("两项线性增长并取较低项；已在世援军占用名额",
                        "Both grow linearly; the lower allowance applies; existing allies occupy slots");
                line("创造模式不限人数，无需正气与经验且无消耗",
                        "Creative: unlimited count, no stat requirements or cost");
                line("Shift＋右键：同批初召 36 位、至少存活 7 位可结天罡北斗剑阵",
                        "Shift+Right: Northern Dipper Array; original cohort of 36, at least 7 survivors");
                line("蓄力 10 秒、攻击 10 秒、冷却 120 秒；最高 49 倍天剑伤害",
                        "10s charge, 10s attack, 120s cooldown; up to 49x celestial damage");
                line("无战斗 9 分钟后离去；友伤关闭",
                        "Departs after 9 minutes without combat; no friendly fire");
            }
            case "lightning_shard", "lightning_talisman" -> {
                // Both ids share this branch, and shard picks base 10 + 2/s against the talisman's
                // 12 + 4/s.
                boolean shard = id.equals("lightning_shard");
                int base = shard ? 10 : 12, scale = shard ? 2 : 4;
                line("右键：快速闪电，爆炸半径 4 格；%s＋%s/秒", "Right: fast bolt, radius 4; %s + %s/s", base, scale);
                line("残留雷电持续 5 秒", "Lingering lightning lasts 5s");
                if (!shard) line("左键：32 格半圆雷浪，12＋4/秒伤害", "Left: 32-block lightning wave, 12 + 4/s damage");
                if (shard) {
                    line("雷击避雷针有 %s%% 概率掉落 1～3 个；每次消耗一个",
                            "Lightning rods: %s%% chance of 1-3 shards; consumable",
                            formatNumber(ArcaneConfig.SHARD_CHANCE.get() * 100));
                }
                cost(zh("右键", "Right"), 1, true);
                // Only the talisman has a left-click cost, and it carries no health.
                if (!shard) cost(zh("左键", "Left"), 1, false);
            }
            case "flame_talisman" -> {
                line("背包火焰／岩浆免疫：%s", "Inventory fire/lava immunity: %s", yn(ArtifactConfig.FIRE_IMMUNITY.get()));
                line("左键：16 格半圆火焰，10 点伤害，燃烧 5 秒",
                        "Left: 16-block fire wave, 10 damage, burns for 5s");
                // dur is a double, so dividing by 20 does not truncate.
                line("右键：8 格半径地面法阵；蓄力 4 秒，火雨 %s 秒",
                        "Right: 8-block ground circle; 4s charge, %ss fire rain", formatNumber(dur / 20));
                line("火雨：每秒 10 点伤害，燃烧 5 秒；瞄准距离 32 格",
                        "Rain: 10 damage/s, 5s burning; target within 32 blocks");
                cost(zh("左键", "Left"), 1, false);
                cost(zh("右键", "Right"), 3, true);
            }
            default -> {
            }
        }
        // Shown only when m_41763_() is true; the remaining value is clamped at 0.
        if (stack.m_41763_()) {
            line("剩余耐久 %s／%s", "Remaining durability %s/%s", Math.max(0, stack.m_41776_() - stack.m_41773_()),
                    stack.m_41776_());
        }
        // Ids without a repair item map to null, which skips the repair line.
        Item repair = switch (id) {
            case "flame_blade" -> BrilaTo.TALISMAN.get();
            case "thunderclap_blade" -> BrilaTo.LIGHTNING_TALISMAN.get();
            case "sword_intent" -> BrilaTo.HEART_OF_SWORDS.get();
            case "air_talisman" -> Items.f_42741_;
            case "guardian_charm" -> Items.f_42791_;
            case "priori_incantatem" -> Items.f_42417_;
            default -> null;
        };
        if (repair != null && stack.m_41763_()) {
            line("铁砧修补：%s，每份恢复最大耐久 %s%%", "Anvil repair: %s, restores %s%% max durability",
                    repair.m_41466_().getString(), formatNumber(ArcaneConfig.REPAIR_FRACTION.get() * 100));
        }
        // The footnote appears only with a player, since the figures above used its level.
        if (player != null)
            line("按当前经验等级 %s 计算；耐久为含附魔的平均值", "Computed at XP level %s; durability includes Unbreaking averages",
                    player.f_36078_);
    }

    /**
     * The upper bound is raised to at least MIN, so t only moves upward. Example: MIN 0.02, MAX
     * 0.1 and t 0.5 give 0.06, shown as 6 times percentMultiplier(sharpness).
     */
    private static double percent(double t, int sharpness) {
        return 100 * GuardianMath.lerp(ArtifactConfig.SWORD_PERCENT_MIN.get(),
                Math.max(ArtifactConfig.SWORD_PERCENT_MIN.get(), ArtifactConfig.SWORD_PERCENT_MAX.get()), t)
                * EnchantmentSpellMath.percentMultiplier(sharpness);
    }

    /**
     * The caller passes a nonzero rate only. Example: FLIGHT_SECONDS 10 and rate 2 give one health
     * every 5 seconds.
     */
    private static double flightSeconds(double rate) {
        return ArtifactConfig.FLIGHT_SECONDS.get() / rate;
    }
}
