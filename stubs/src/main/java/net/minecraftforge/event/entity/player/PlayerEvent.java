// Stand-in for net.minecraftforge.event.entity.player.PlayerEvent of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.Container;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.Cancelable;

public class PlayerEvent extends LivingEvent {
    private final Player player;

    public PlayerEvent(Player player) {
        super(player);
        this.player = player;
    }

    @Override
    public Player getEntity() { return player; }

    /** Asked for the speed at which a player mines a block; canceling stops the mining. */
    @Cancelable
    public static class BreakSpeed extends PlayerEvent {
        private final float originalSpeed;
        private float newSpeed;

        /**
         * The block state and position are dropped in this stub, while Forge keeps them for
         * getState and getPosition.
         */
        public BreakSpeed(Player player, BlockState state, float original, BlockPos pos) {
            super(player);
            this.originalSpeed = this.newSpeed = original;
        }

        public float getOriginalSpeed() { return originalSpeed; }

        public float getNewSpeed() { return newSpeed; }

        public void setNewSpeed(float newSpeed) { this.newSpeed = newSpeed; }
    }

    /** Posted when a player (respawning or returning from the End) is copied into a new player entity. */
    public static class Clone extends PlayerEvent {
        private final Player original;

        /**
         * wasDeath is ignored here, unlike Forge, which keeps it for isWasDeath.
         */
        public Clone(Player newPlayer, Player oldPlayer, boolean wasDeath) {
            super(newPlayer);
            this.original = oldPlayer;
        }

        public Player getOriginal() { return original; }
    }

    public static class ItemPickupEvent extends PlayerEvent {
        private final ItemStack stack;

        public ItemPickupEvent(Player player, ItemEntity entPickedUp, ItemStack stack) {
            super(player);
            this.stack = stack;
        }

        public ItemStack getStack() { return stack; }
    }

    public static class ItemCraftedEvent extends PlayerEvent {
        private final ItemStack crafting;

        public ItemCraftedEvent(Player player, ItemStack crafting, Container craftMatrix) {
            super(player);
            this.crafting = crafting;
        }

        public ItemStack getCrafting() { return crafting; }
    }

    public static class PlayerLoggedInEvent extends PlayerEvent {
        public PlayerLoggedInEvent(Player player) { super(player); }
    }

    public static class PlayerLoggedOutEvent extends PlayerEvent {
        public PlayerLoggedOutEvent(Player player) { super(player); }
    }

    public static class PlayerRespawnEvent extends PlayerEvent {
        /**
         * endConquered is ignored here, while Forge keeps it for isEndConquered.
         */
        public PlayerRespawnEvent(Player player, boolean endConquered) { super(player); }
    }

    public static class PlayerChangedDimensionEvent extends PlayerEvent {
        /**
         * fromDim and toDim are ignored here, unlike Forge, which returns them from getFrom and
         * getTo.
         */
        public PlayerChangedDimensionEvent(Player player, ResourceKey<Level> fromDim, ResourceKey<Level> toDim) { super(player); }
    }
}
