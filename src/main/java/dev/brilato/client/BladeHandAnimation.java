/*
 * Client-side state and rendering for blade hand poses and cooldown readouts. Network packets
 * reach start, which sets tick countdowns by mode and records the held item. tick counts them down
 * once per game tick. The render hooks read them: transform poses the first-person blade, while
 * the event handlers hide the off hand and the duplicate body and draw cooldown text. Every member
 * shares the static counters, so a pose shows only while a counter is above zero and the held item
 * still matches poseItem.
 */
package dev.brilato.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.brilato.BrilaTo;
import dev.brilato.SnowRegistry;
import dev.brilato.SpellNetwork;

import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "brilato", value = Dist.CLIENT)
public final class BladeHandAnimation {
    /**
     * Each ...Left counter falls by one per unpaused tick, and the matching ...Total keeps the
     * starting length so that the elapsed time equals Total minus Left.
     */
    private static int ritualLeft;
    private static int ritualTotal;
    private static int dashLeft;
    private static int dashTotal;
    /**
     * Cooldown counters affect only the HUD text, never the pose.
     */
    private static int cooldownLeft;
    private static int thunderCooldown;
    private static int slashLeft;
    private static int slashTotal;
    private static int intentSkyCooldown;
    private static int intentDomainCooldown;
    private static int wandLeft;
    private static int wandTotal;
    private static int domainLeft;
    private static int domainTotal;

    /**
     * Clears only the pose counters; cooldowns and ice timers keep running.
     */
    public static void cancel() {
        ritualLeft = 0;
        dashLeft = 0;
        slashLeft = 0;
        wandLeft = 0;
        domainLeft = 0;
    }

    /**
     * One timer per ice mode, indexed by mode minus 12, so modes 12, 13 and 14 fill slots 0, 1 and
     * 2.
     */
    private static final int[] iceTimers = new int[3];

    /**
     * Main-hand item captured when a pose starts; swapping to another item stops the pose from
     * rendering even while its counter runs.
     */
    private static net.minecraft.world.item.Item poseItem;
    /**
     * Selects the raised variant of the ritual pose, set by mode 6 and cleared by mode 0.
     */
    private static boolean domainPose;
    /**
     * Level seen at the last start or reset; tick compares it to detect a level change.
     */
    private static net.minecraft.client.multiplayer.ClientLevel lastLevel;

    /**
     * True when the stack matches any of the three blade items registered in BrilaTo.
     */
    private static boolean blade(ItemStack stack) {
        return stack.m_150930_(BrilaTo.BLADE.get()) || stack.m_150930_(BrilaTo.THUNDER_BLADE.get()) || stack.m_150930_(BrilaTo.SWORD_INTENT.get());
    }

    /**
     * Packets for other players' ids are ignored, so only the local player's counters change.
     */
    public static void start(SpellNetwork.HandAnimation p) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91074_.m_19879_() != p.playerId())
            return;
        lastLevel = minecraft.f_91073_;
        // Ice modes only arm their HUD timer and leave the pose state alone.
        if (p.mode() >= 12 && p.mode() < 15) {
            iceTimers[p.mode() - 12] = p.duration();
            return;
        }
        // Mode 10 drops every active pose before acting on the main hand.
        if (p.mode() == 10) {
            ritualLeft = 0;
            dashLeft = 0;
            slashLeft = 0;
            wandLeft = 0;
            domainLeft = 0;
            minecraft.f_91074_.m_6674_(InteractionHand.MAIN_HAND);
            return;
        }
        // Only pose-starting modes record the held item; cooldown modes leave poseItem unchanged.
        if (p.mode() == 0 || p.mode() == 1 || p.mode() == 4 || p.mode() == 6 || p.mode() == 9 || p.mode() == 10 || p.mode() == 11)
            poseItem = minecraft.f_91074_.m_21205_().m_41720_();
        if (p.mode() == 0) {
            ritualLeft = ritualTotal = p.duration();
            domainPose = false;
        } else if (p.mode() == 1)
            dashLeft = dashTotal = p.duration();
        else if (p.mode() == 3)
            cooldownLeft = p.duration();
        else if (p.mode() == 4)
            slashLeft = slashTotal = p.duration();
        else if (p.mode() == 5)
            thunderCooldown = p.duration();
        else if (p.mode() == 6) {
            // Shares the ritual counters with mode 0, so a new ritual of either kind restarts the
            // other.
            ritualLeft = ritualTotal = p.duration();
            domainPose = true;
        } else if (p.mode() == 7)
            intentSkyCooldown = p.duration();
        else if (p.mode() == 8)
            intentDomainCooldown = p.duration();
        else if (p.mode() == 9)
            wandLeft = wandTotal = p.duration();
        else if (p.mode() == 11)
            domainLeft = domainTotal = p.duration();
        else
            ritualLeft = 0;
    }

    /**
     * Counters are kept in ticks, so a duration of 40 lasts about two seconds at 20 ticks per
     * second.
     */
    public static void tick(Minecraft minecraft) {
        // A new level or a missing player resets everything, including cooldowns, so no stale
        // state carries across worlds.
        if (minecraft.f_91073_ != lastLevel || minecraft.f_91074_ == null) {
            ritualLeft = 0;
            dashLeft = 0;
            wandLeft = 0;
            domainLeft = 0;
            cooldownLeft = 0;
            thunderCooldown = 0;
            slashLeft = 0;
            intentSkyCooldown = 0;
            intentDomainCooldown = 0;
            poseItem = null;
            lastLevel = minecraft.f_91073_;
            Arrays.fill(iceTimers, 0);
            return;
        }
        // A dead player loses active poses, but cooldowns keep counting toward zero.
        if (!minecraft.f_91074_.m_6084_()) {
            ritualLeft = 0;
            dashLeft = 0;
            slashLeft = 0;
            wandLeft = 0;
            domainLeft = 0;
        }
        // Returning here freezes every countdown while paused.
        if (minecraft.m_91104_())
            return;
        for (int i = 0; i < iceTimers.length; i++)
            if (iceTimers[i] > 0)
                iceTimers[i]--;
        if (ritualLeft > 0)
            ritualLeft--;
        if (dashLeft > 0)
            dashLeft--;
        if (cooldownLeft > 0)
            cooldownLeft--;
        if (thunderCooldown > 0)
            thunderCooldown--;
        if (slashLeft > 0)
            slashLeft--;
        if (wandLeft > 0)
            wandLeft--;
        if (domainLeft > 0) domainLeft--;
        if (intentSkyCooldown > 0)
            intentSkyCooldown--;
        if (intentDomainCooldown > 0) intentDomainCooldown--;
    }

    /**
     * Smoothstep on a value clamped to 0..1: 0.25 gives 0.15625, 0.5 gives 0.5, and values past
     * the range give 0 or 1.
     */
    private static double smooth(double value) {
        double t = Math.max(0.0, Math.min(1.0, value));
        return t * t * (3.0 - 2.0 * t);
    }

    /**
     * A pose counts as active while any of the five pose counters is running; cooldowns are not
     * included.
     */
    private static boolean activePose() {
        return ritualLeft > 0 || dashLeft > 0 || slashLeft > 0 || wandLeft > 0 || domainLeft > 0;
    }

    /**
     * Returns false, leaving the default render, unless the local player holds the recorded blade
     * in the arm that call reports and a pose is active.
     */
    public static boolean transform(PoseStack pose, LocalPlayer player, HumanoidArm arm, ItemStack stack, float partialTick) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (player != minecraft.f_91074_ || arm != player.m_5737_() || !blade(stack) || stack.m_41720_() != poseItem || !activePose())
            return false;
        // Mirrors x offsets and yaw for the left arm.
        int side = arm == HumanoidArm.RIGHT ? 1 : -1;
        // Wand takes precedence when both wand and domain counters run.
        if (wandLeft > 0 || domainLeft > 0) {
            boolean wand = wandLeft > 0;
            boolean domain = !wand && domainLeft > 0;
            int left = wand ? wandLeft : domainLeft;
            double elapsed = (wand ? wandTotal : domainTotal) - left + partialTick;
            // The weight is a fade-in times a fade-out. For a 20-tick wand with partialTick 0: at
            // 14 ticks left, elapsed is 6, so smooth(1) times smooth(14/8) gives 1; at 4 ticks
            // left the fade-out gives smooth(0.5), so the weight is 0.5.
            double weight = smooth(elapsed / (wand ? 6 : 3)) * smooth((left - partialTick) / (wand ? 8 : 5));
            if (wand) {
                pose.m_85837_(side * (0.45 - 0.22 * weight), -0.34 + 0.13 * weight, -0.62 - 0.94 * weight);
                pose.m_252781_(com.mojang.math.Axis.f_252529_.m_252977_((float) (-78.0 * weight)));
                pose.m_252781_(com.mojang.math.Axis.f_252403_.m_252977_((float) (18.0 * (1.0 - weight))));
            } else if (domain) {
                // A half sine over the first 20 elapsed ticks, peaking at tick 10, swings the
                // blade sideways once.
                double wave = Math.sin(Math.min(1.0, elapsed / 20.0) * Math.PI);
                pose.m_85837_(side * (0.45 - 0.14 * weight), -0.34 + 0.29 * weight, -0.62 - 0.45 * weight);
                pose.m_252781_(com.mojang.math.Axis.f_252529_.m_252977_((float) (-45.0 * weight)));
                pose.m_252781_(com.mojang.math.Axis.f_252436_.m_252977_((float) (side * 48 * wave * weight)));
                pose.m_252781_(com.mojang.math.Axis.f_252403_.m_252977_((float) (18.0 - 45.0 * weight)));
            }
            pose.m_85841_(0.9F, 0.9F, 0.9F);
            return applyModelInverse(pose, minecraft, player, stack, side);
        }
        boolean dash = dashLeft > 0;
        double elapsed = dash ? dashTotal - dashLeft + partialTick : ritualTotal - ritualLeft + partialTick;
        // A dash eases in over 2 ticks and out over its last 4; a ritual takes 8 and 10, so it
        // moves more slowly.
        double weight = dash
                ? smooth(elapsed / 2.0) * smooth((dashLeft - partialTick) / 4.0F)
                : smooth(elapsed / 8.0) * smooth((ritualLeft - partialTick) / 10.0F);
        // Each coordinate blends from the resting hand position at weight 0 to the pose target at
        // weight 1.
        double x = side * (0.45 * (1.0 - weight) + (dash ? 0.18 : 0.025) * weight);
        double y = -0.34 * (1.0 - weight) + (dash ? -0.26 : 0.07) * weight;
        double z = dash ? -0.65 - 0.8 * weight : -0.62 + 0.1 * weight;
        // The domain ritual lifts the hand to y 0.66 instead of 0.07 unless a slash overrides it.
        if (!dash && domainPose && slashLeft <= 0) {
            x = side * (0.45 * (1.0 - weight) + 0.20 * weight);
            y = -0.34 * (1.0 - weight) + 0.66 * weight;
        }
        // A slash replaces the translation: the blade rises over 15 ticks, drops and tilts as
        // recover climbs from elapsed 100 to 106, then fades out between 106 and 120; at elapsed
        // 113 the fade factor is 0.5.
        if (slashLeft > 0) {
            elapsed = slashTotal - slashLeft + partialTick;
            weight = smooth(elapsed / 15.0);
            double recover = smooth((elapsed - 100.0) / 6.0);
            weight *= 1.0 - smooth((elapsed - 106.0) / 14.0);
            pose.m_85837_(side * (0.45 * (1.0 - weight) + 0.22 * weight), -0.34 * (1.0 - weight) + (0.72 - 0.97 * recover) * weight, -0.62 - 0.48 * recover * weight);
            pose.m_252781_(com.mojang.math.Axis.f_252529_.m_252977_((float) (-150.0 * recover * weight)));
        } else {
            pose.m_85837_(x, y, z);
        }
        // Adds a slight bob while a ritual is held, scaled by the weight so it vanishes at the
        // ends.
        if (!dash && slashLeft <= 0)
            pose.m_85837_(0.0, Math.sin(elapsed * 0.08) * 0.007 * weight, 0.0);
        if (dash)
            pose.m_252781_(com.mojang.math.Axis.f_252529_.m_252977_((float) (-82.0 * weight)));
        // Rolls from 20 degrees at rest toward 45 at full weight, using whichever weight the
        // branch above set.
        pose.m_252781_(com.mojang.math.Axis.f_252403_.m_252977_((float)(45.0 * weight + 20.0 * (1.0 - weight))));
        pose.m_85841_(0.9F, 0.9F, 0.9F);
        return applyModelInverse(pose, minecraft, player, stack, side);
    }

    // Cancels the model's own first-person display transform so the custom pose is applied as-is.
    private static boolean applyModelInverse(PoseStack pose, Minecraft minecraft, LocalPlayer player, ItemStack stack, int side) {
        // The left arm uses the left-hand display context and mirrored transform, matching side.
        ItemDisplayContext context = side > 0 ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND : ItemDisplayContext.FIRST_PERSON_LEFT_HAND;
        BakedModel model = minecraft.m_91291_().m_174264_(stack, minecraft.f_91073_, player, player.m_19879_());
        PoseStack offset = new PoseStack();
        // Writes the model's display transform into a fresh stack so that its matrices can be
        // inverted on their own.
        model.m_7442_().m_269404_(context).m_111763_(side < 0, offset);
        // Both the position matrix and the normal matrix get the inverse, so lighting stays
        // consistent with the geometry.
        pose.m_85850_().m_252922_().mul(new Matrix4f(offset.m_85850_().m_252922_()).invert());
        pose.m_85850_().m_252943_().mul(new Matrix3f(offset.m_85850_().m_252943_()).invert());
        // Always true, which transform passes on as the sign that the pose was applied.
        return true;
    }

    /**
     * Highest priority cancels the off-hand render before other listeners handle it.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void hideOffhand(RenderHandEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (event.getHand() == InteractionHand.OFF_HAND && minecraft.f_91074_ != null
                && blade(minecraft.f_91074_.m_21205_()) && minecraft.f_91074_.m_21205_().m_41720_() == poseItem && activePose())
            event.setCanceled(true);
    }

    /**
     * While a pose is active the local player's model is cancelled if the camera is on the player
     * and the camera-type check holds, so a second copy of the body is not drawn.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void hideDuplicateFirstPersonBody(RenderPlayerEvent.Pre event) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || event.getEntity() != minecraft.f_91074_
                || minecraft.m_91288_() != minecraft.f_91074_
                || !minecraft.f_91066_.m_92176_().m_90612_()
                || !activePose()
                || !blade(minecraft.f_91074_.m_21205_())
                || minecraft.f_91074_.m_21205_().m_41720_() != poseItem)
            return;
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void cooldownHud(RenderGuiEvent.Post event) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Nothing draws when there is no player or when that settings flag is set.
        if (minecraft.f_91074_ == null || minecraft.f_91066_.f_92062_)
            return;
        if (minecraft.f_91074_.m_21205_().m_150930_(SnowRegistry.STAFF.get())) {
            GuiGraphics graphics = event.getGuiGraphics();
            // Ice lines start 12 pixels below the vertical centre and stack downward 11 pixels
            // apart, from slot 2 to slot 0, skipping expired slots.
            int y = graphics.m_280206_() / 2 + 12;
            for (int i = 2; i >= 0; i--) {
                if (iceTimers[i] <= 0)
                    continue;
                // Adding 19 before dividing by 20 rounds up, so 21 ticks shows 2 seconds and 20
                // ticks shows 1.
                Component label = Component.m_237110_("hud.brilato.ice." + i, (iceTimers[i] + 19) / 20);
                graphics.m_280614_(minecraft.f_91062_, label, (graphics.m_280182_() - minecraft.f_91062_.m_92852_(label)) / 2, y, 0xC1EEFF, true);
                y += 11;
            }
            return;
        }
        if (!blade(minecraft.f_91074_.m_21205_()))
            return;
        // The sword-intent blade shows its two cooldowns instead of the ritual or thunder one.
        if (minecraft.f_91074_.m_21205_().m_150930_(BrilaTo.SWORD_INTENT.get())) {
            GuiGraphics graphics = event.getGuiGraphics();
            // The sky line sits 64 pixels above the bottom, and the domain line moves up 12 pixels
            // only when the sky line was drawn.
            int y = graphics.m_280206_() - 64;
            if (intentSkyCooldown > 0) {
                Component label = Component.m_237110_("hud.brilato.intent_sky", (intentSkyCooldown + 19) / 20);
                graphics.m_280614_(minecraft.f_91062_, label, (graphics.m_280182_() - minecraft.f_91062_.m_92852_(label)) / 2, y, 0xF0EDC8, true);
                y -= 12;
            }
            if (intentDomainCooldown > 0) {
                Component label = Component.m_237110_("hud.brilato.intent_domain", (intentDomainCooldown + 19) / 20);
                graphics.m_280614_(minecraft.f_91062_, label, (graphics.m_280182_() - minecraft.f_91062_.m_92852_(label)) / 2, y, 0xD8E4FF, true);
            }
            return;
        }
        // The thunder blade reads its own cooldown; the other blade reads the ritual cooldown set
        // by mode 3.
        boolean thunder = minecraft.f_91074_.m_21205_().m_150930_(BrilaTo.THUNDER_BLADE.get());
        int left = thunder ? thunderCooldown : cooldownLeft;
        if (left <= 0)
            return;
        Component label = Component.m_237110_(thunder ? "hud.brilato.thunder_cooldown" : "hud.brilato.ritual_cooldown", (left + 19) / 20);
        GuiGraphics graphics = event.getGuiGraphics();
        graphics.m_280614_(
                minecraft.f_91062_,
                label,
                (graphics.m_280182_() - minecraft.f_91062_.m_92852_(label)) / 2,
                graphics.m_280206_() - 64,
                0xFFD064,
                true
        );
    }
}
