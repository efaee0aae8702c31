/*
 * Awards this mod's advancements to server players from crafting, pickups, deaths, logins, earned
 * advancements and a per-tick scan of each player. Most awards go through grant, which skips
 * completed advancements. If the parent is not yet earned, grant sets a persistent flag under the
 * PENDING prefix instead, and tick retries every flagged path once a second. force awards every
 * remaining criterion with no parent check. The arcane_pinnacle finale is delayed: checkFinale
 * stores a target game time in the player's persisted tag, tick calls it on every tick while that
 * key exists, and once the time is reached the finale is awarded and a FinaleMusic packet is sent
 * to that player.
 */
package dev.brilato;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.AdvancementEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "brilato")
public final class MagicAdvancements {
    private static final String[] ITEMS = {
            "flame_talisman", "flame_blade", "lightning_shard", "lightning_talisman", "thunderclap_blade",
            "sword_intent", "air_talisman", "priori_incantatem", "guardian_charm", "heart_of_swords",
            "time_altar", "time_scroll", "ancient_scroll", "defense_array", "void_talisman", "saint_talisman"
    };
    // Advancements blocked by an unearned parent are flagged under this prefix and retried every second.
    private static final String PENDING = "stmAdvPending:";private static void acquired(ServerPlayer player, ItemStack stack){for(String id:ITEMS)if(stack.m_150930_(ForgeRegistries.ITEMS.getValue(new ResourceLocation("brilato",id)))){grant(player,"root");grant(player,"get_"+id);break;}}
    /**
     * crafted and pickup hand the stack to acquired, which grants root and get_<id> for the first
     * listed item the stack matches. encounter grants root before divine_encounter.
     */
    @SubscribeEvent public static void crafted(PlayerEvent.ItemCraftedEvent event){if(event.getEntity() instanceof ServerPlayer player)acquired(player,event.getCrafting());}@SubscribeEvent public static void pickup(PlayerEvent.ItemPickupEvent event){if(event.getEntity() instanceof ServerPlayer player)acquired(player,event.getStack());}public static void encounter(ServerPlayer player){grant(player,"root");grant(player,"divine_encounter");}
    /**
     * Lowest priority makes this run after the other handlers of the same death event.
     */
    @SubscribeEvent(priority=EventPriority.LOWEST) public static void swordLordDeath(LivingDeathEvent event){
        // The player behind the damage source gets the credit, otherwise the player returned by
        // m_21232_. The return keeps an ancient zombie death out of the SwordLord branch below.
        if(event.getEntity() instanceof AncientZombie zombie){ServerPlayer player=event.getSource().m_7639_() instanceof ServerPlayer killer?killer:zombie.m_21232_() instanceof ServerPlayer owner?owner:null;if(player!=null){grant(player,"root");grant(player,"kill_ancient_zombie");}return;}
        if(!(event.getEntity() instanceof SwordLord lord)||!(lord.m_9236_() instanceof ServerLevel level))return;
        // The fall message goes to every player in the level whether or not anyone was credited.
        // The personal name is used unless it is blank.
        ServerPlayer player=event.getSource().m_7639_() instanceof ServerPlayer killer?killer:lord.m_21232_() instanceof ServerPlayer owner?owner:null;if(player!=null){encounter(player);grant(player,"a_saint_falls");}Component name=lord.personalName().isBlank()?lord.m_7755_():lord.personalNameComponent();MutableComponent message=Component.m_237110_("message.brilato.saint_falls",name);for(ServerPlayer nearby:level.m_6907_())nearby.m_213846_(message);lord.beginDeathPresentation();
    }

    /**
     * Does nothing for an unregistered or already completed advancement.
     */
    public static void force(ServerPlayer player,String path){var advancement=player.f_8924_.m_129889_().m_136041_(new ResourceLocation("brilato",path));if(advancement==null)return;var progress=player.m_8960_().m_135996_(advancement);if(progress.m_8193_())return;for(String criterion:progress.m_8219_())player.m_8960_().m_135988_(advancement,criterion);}
    /**
     * FINALE_AT holds the game time at which the finale may be awarded.
     */
    private static final String FINALE_AT="stmFinaleReadyAt";private static final List<ResourceLocation> FINALE_PREREQUISITES=List.of("cathedral_ascension","sword_mastery_unity","ice_staff","ancient_lich")
            .stream().map(s->new ResourceLocation("brilato",s)).toList();
    /**
     * Only earning one of the four prerequisites starts a check. The login handler below also
     * covers a player who already had all of them.
     */
    @SubscribeEvent public static void earnedAdvancement(AdvancementEvent.AdvancementEarnEvent event){if(event.getEntity() instanceof ServerPlayer player&&FINALE_PREREQUISITES.contains(event.getAdvancement().m_138327_()))checkFinale(player);}
    @SubscribeEvent public static void joined(PlayerEvent.PlayerLoggedInEvent event){if(event.getEntity() instanceof ServerPlayer player)checkFinale(player);}
    private static void checkFinale(ServerPlayer player){
        var advancement=player.f_8924_.m_129889_().m_136041_(new ResourceLocation("brilato","arcane_pinnacle"));if(advancement==null)return;var progress=player.m_8960_().m_135996_(advancement);var persisted=player.getPersistentData().m_128469_(net.minecraft.world.entity.player.Player.PERSISTED_NBT_TAG);
        // A missing prerequisite or a finished finale clears any countdown, so a stale timestamp
        // cannot award it later.
        if(progress.m_8193_()||!FINALE_PREREQUISITES.stream().allMatch(id->earned(player,id))){persisted.m_128473_(FINALE_AT);return;}
        // The first qualifying call stores now plus 100 ticks, for example 2000 becomes 2100, and
        // returns. The compound is stored back so the key survives. Later calls return until the
        // game time reaches 2100, then clear the key and award every criterion. The music is sent
        // only if progress then reads as done.
        long now=player.f_8924_.m_129783_().m_46467_();if(!persisted.m_128441_(FINALE_AT)){persisted.m_128356_(FINALE_AT,now+100);player.getPersistentData().m_128365_(net.minecraft.world.entity.player.Player.PERSISTED_NBT_TAG,persisted);return;}if(now<persisted.m_128454_(FINALE_AT))return;persisted.m_128473_(FINALE_AT);for(String criterion:progress.m_8219_())player.m_8960_().m_135988_(advancement,criterion);if(progress.m_8193_())SpellNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(()->player),new SpellNetwork.FinaleMusic());
    }
    /**
     * An advancement that is not registered counts as not earned.
     */
    private static boolean earned(ServerPlayer player,ResourceLocation id){var advancement=player.f_8924_.m_129889_().m_136041_(id);return advancement!=null&&player.m_8960_().m_135996_(advancement).m_8193_();}
    /**
     * get_void_talisman bypasses all checks through force. get_lightning_talisman also waits for
     * get_ancient_scroll. Each blocked case sets the pending flag and returns. A completed or
     * freshly awarded advancement clears it.
     */
    public static void grant(ServerPlayer player,String path){if(path.equals("get_void_talisman")){force(player,path);return;}var advancement=player.f_8924_.m_129889_().m_136041_(new ResourceLocation("brilato",path));if(advancement==null)return;var progress=player.m_8960_().m_135996_(advancement);if(progress.m_8193_()){player.getPersistentData().m_128473_(PENDING+path);return;}if(path.equals("get_lightning_talisman")){var scroll=player.f_8924_.m_129889_().m_136041_(new ResourceLocation("brilato","get_ancient_scroll"));if(scroll!=null&&!player.m_8960_().m_135996_(scroll).m_8193_()){player.getPersistentData().m_128379_(PENDING+path,true);return;}}var parent=advancement.m_138319_();if(parent!=null&&!player.m_8960_().m_135996_(parent).m_8193_()){player.getPersistentData().m_128379_(PENDING+path,true);return;}for(String criterion:progress.m_8219_())player.m_8960_().m_135988_(advancement,criterion);player.getPersistentData().m_128473_(PENDING+path);}
    /**
     * Runs only in the END phase for server players. The finale check runs every tick so the award
     * lands on its target tick. Everything else runs when the tick count is divisible by 20; for
     * example 40 passes and 41 returns. A SwordLord counts as nearby if it passes the alive check
     * and is within squared distance 1024, that is 32 blocks, inside the inflated box. The keys
     * are copied before the pending loop because grant removes keys while it runs.
     */
    @SubscribeEvent public static void tick(TickEvent.PlayerTickEvent event){if(event.phase!=TickEvent.Phase.END||!(event.player instanceof ServerPlayer player))return;if(player.getPersistentData().m_128469_(net.minecraft.world.entity.player.Player.PERSISTED_NBT_TAG).m_128441_(FINALE_AT))checkFinale(player);if(player.f_19797_%20!=0)return;java.util.function.Predicate<SwordLord> aliveNearby=lord->lord.m_6084_()&&lord.m_20280_(player)<=1024;var encounter=player.f_8924_.m_129889_().m_136041_(new ResourceLocation("brilato","divine_encounter"));if(encounter!=null&&!player.m_8960_().m_135996_(encounter).m_8193_()&&!player.m_284548_().m_6443_(SwordLord.class,player.m_20191_().m_82400_(32),aliveNearby).isEmpty())encounter(player);var inv=player.m_150109_();for(String id:ITEMS){var item=ForgeRegistries.ITEMS.getValue(new ResourceLocation("brilato",id));for(int i=0;i<inv.m_6643_();i++)if(inv.m_8020_(i).m_150930_(item)){grant(player,"root");grant(player,"get_"+id);break;}}for(int i=0;i<inv.m_6643_();i++){var stack=inv.m_8020_(i);int sharpness=EnchantmentHelper.m_44843_(Enchantments.f_44977_,stack);if(stack.m_150930_(BrilaTo.THUNDER_BLADE.get())&&sharpness>=5)grant(player,"thunder_mastery");if(stack.m_150930_(BrilaTo.SWORD_INTENT.get())&&sharpness>=5)grant(player,"sword_mastery");if(stack.m_150930_(BrilaTo.GUARDIAN_CHARM.get())&&EnchantmentHelper.m_44843_(Enchantments.f_44965_,stack)>=4&&EnchantmentHelper.m_44843_(Enchantments.f_44972_,stack)>=3)grant(player,"guardian_mastery");}if(PlayerKarma.spirit(player)>30000)grant(player,"righteous_leader");if(player.f_36078_>=100)grant(player,"level_100");if(PlayerKarma.spirit(player)>10000)grant(player,"righteous_spirit");for(String key:List.copyOf(player.getPersistentData().m_128431_())){if(key.startsWith(PENDING)&&player.getPersistentData().m_128471_(key))grant(player,key.substring(PENDING.length()));}}
    /**
     * Static holder; never instantiated.
     */
    private MagicAdvancements(){}
}
