/*
 * Turns client input into spell packets for the server. magicKey sends an AscensionRequest on a
 * press of the MAGIC mapping. input intercepts attack and use triggers for the staff, for active
 * sword mastery and for a set of blades and talismans, cancels the vanilla action and sends
 * SnowCast or Cast. The attackHeld and useHeld latches are shared with tick: input sets them when
 * it sends, and tick clears them at tick end, so each press sends one packet. tick also drives the
 * client visual modules.
 */
package dev.brilato.client;

import dev.brilato.BrilaTo;
import dev.brilato.DefenseArray;
import dev.brilato.SnowRegistry;
import dev.brilato.SpellNetwork;
import dev.brilato.VoidArts;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "brilato", value = Dist.CLIENT)
public final class ClientEvents {
    /**
     * Set when an attack-side packet is sent; while set, repeated triggers send nothing until tick
     * clears it.
     */
    private static boolean attackHeld;
    private static boolean useHeld;
    private ClientEvents() {}
    /**
     * Action 1 is a press, so holding or releasing the key sends nothing; the request goes only
     * while m.f_91074_ is set and m.f_91080_ is null.
     */
    @SubscribeEvent public static void magicKey(InputEvent.Key e) { var m=Minecraft.m_91087_(); if(e.getAction()==1 && m.f_91074_!=null && m.f_91080_==null && ModKeyMappings.MAGIC.m_90832_(e.getKey(),e.getScanCode())) SpellNetwork.CHANNEL.sendToServer(new SpellNetwork.AscensionRequest()); }
    @SubscribeEvent public static void input(InputEvent.InteractionKeyMappingTriggered e) {
        var m=Minecraft.m_91087_(); if(m.f_91074_==null || m.f_91080_!=null)return;
        // The staff always returns from this branch. Attack with m_6144_ sends SnowCast(true). Use
        // sends SnowCast(false) unless the targeted block is a DefenseArray block, which leaves
        // that use to vanilla. Other triggers pass through untouched.
        if(m.f_91074_.m_21205_().m_150930_(SnowRegistry.STAFF.get())) {
            if(e.isAttack()&&m.f_91074_.m_6144_()){e.setCanceled(true);e.setSwingHand(false);if(!attackHeld){attackHeld=true;SpellNetwork.CHANNEL.sendToServer(new SpellNetwork.SnowCast(true));}}
            else if(e.isUseItem()&&!(m.f_91077_ instanceof BlockHitResult hit&&m.f_91073_.m_8055_(hit.m_82425_()).m_60713_(DefenseArray.BLOCK.get()))){e.setCanceled(true);e.setSwingHand(false);if(e.getHand()==InteractionHand.MAIN_HAND&&!useHeld){useHeld=true;SpellNetwork.CHANNEL.sendToServer(new SpellNetwork.SnowCast(false));}}
            return;
        }
        // With sword mastery active, a plain attack stays a normal swing. Use, or attack with
        // m_6144_, is cancelled with the swing kept and sent as Cast.
        if(SwordMasteryClient.active()&&e.isAttack()&&!m.f_91074_.m_6144_()) return;
        if(SwordMasteryClient.active()&&(e.isUseItem()||(e.isAttack()&&m.f_91074_.m_6144_()))) { e.setCanceled(true); e.setSwingHand(true); if(e.getHand()==InteractionHand.MAIN_HAND){ if(e.isAttack()&&!attackHeld){attackHeld=true;SpellNetwork.CHANNEL.sendToServer(new SpellNetwork.Cast(false));} else if(e.isUseItem()&&!useHeld){useHeld=true;SpellNetwork.CHANNEL.sendToServer(new SpellNetwork.Cast(true));} } return; }
        var held=m.f_91074_.m_21205_();
        boolean attacks = held.m_150930_(BrilaTo.TALISMAN.get()) || held.m_150930_(BrilaTo.LIGHTNING_TALISMAN.get()) || held.m_150930_(BrilaTo.BLADE.get()) || held.m_150930_(BrilaTo.THUNDER_BLADE.get()) || held.m_150930_(BrilaTo.SWORD_INTENT.get()) || held.m_150930_(BrilaTo.LIGHTNING_SHARD.get()) || held.m_150930_(BrilaTo.SAINT_TALISMAN.get()) || held.m_150930_(BrilaTo.AIR_TALISMAN.get()) || held.m_150930_(VoidArts.TALISMAN.get());
        // Cases that pass through: blades and sword intent on a plain attack, shard and saint
        // talisman on any attack, air and void talismans on a plain attack. For example, a saint
        // talisman only ever casts on use.
        if(!attacks || (!e.isAttack()&&!e.isUseItem()) || ((held.m_150930_(BrilaTo.BLADE.get())||held.m_150930_(BrilaTo.THUNDER_BLADE.get())||held.m_150930_(BrilaTo.SWORD_INTENT.get()))&&e.isAttack()&&!m.f_91074_.m_6144_()) || ((held.m_150930_(BrilaTo.LIGHTNING_SHARD.get())||held.m_150930_(BrilaTo.SAINT_TALISMAN.get()))&&e.isAttack()) || ((held.m_150930_(BrilaTo.AIR_TALISMAN.get())||held.m_150930_(VoidArts.TALISMAN.get()))&&e.isAttack()&&!m.f_91074_.m_6144_())) return;
        // Off-hand triggers are still cancelled but send nothing.
        e.setCanceled(true); e.setSwingHand(false); if(e.getHand()!=InteractionHand.MAIN_HAND) return;
        if(e.isAttack()&&!attackHeld){attackHeld=true;SpellNetwork.CHANNEL.sendToServer(new SpellNetwork.Cast(false));} else if(e.isUseItem()&&!useHeld){useHeld=true;SpellNetwork.CHANNEL.sendToServer(new SpellNetwork.Cast(true));}
    }
    /**
     * A latch clears only once its mapping stops reporting m_90857_ or the level is gone, so a
     * held key yields one cast. Each TimeClient.step call gates only the module after it, while
     * BladeHandAnimation ticks every time.
     */
    @SubscribeEvent public static void tick(TickEvent.ClientTickEvent e) { if(e.phase!=TickEvent.Phase.END)return; var m=Minecraft.m_91087_(); if(!m.f_91066_.f_92096_.m_90857_())attackHeld=false; if(!m.f_91066_.f_92095_.m_90857_())useHeld=false; if(m.f_91073_==null){attackHeld=false;useHeld=false;} if(TimeClient.step())ClientEffects.tick(m); if(TimeClient.step())BladeVisuals.tick(m); BladeHandAnimation.tick(m); if(TimeClient.step())ElectricVisuals.tick(m); if(TimeClient.step())SwordVisuals.tick(m); }
}
