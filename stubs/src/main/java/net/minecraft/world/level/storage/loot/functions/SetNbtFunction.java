// Stand-in for net.minecraft.world.level.storage.loot.functions.SetNbtFunction of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.storage.loot.functions;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

// Merges a fixed tag into the stack's tag.
public class SetNbtFunction extends LootItemConditionalFunction {
    private final CompoundTag tag;

    SetNbtFunction(LootItemCondition[] conditions, CompoundTag tag) {
        super(conditions);
        this.tag = tag;
    }

    @Override
    protected ItemStack m_7372_(ItemStack stack, LootContext context) {
        stack.m_41784_().m_128391_(tag);
        return stack;
    }

    // setTag: the tag is copied when the function is made, so later changes to it do not reach the loot.
    public static LootItemConditionalFunction.Builder<?> m_81187_(CompoundTag tag) {
        CompoundTag copy = tag.m_6426_();
        return m_80683_(conditions -> new SetNbtFunction(conditions, copy));
    }
}
