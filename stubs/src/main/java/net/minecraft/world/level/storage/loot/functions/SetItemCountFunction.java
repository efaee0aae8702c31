// Stand-in for net.minecraft.world.level.storage.loot.functions.SetItemCountFunction of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.storage.loot.functions;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

// Sets the stack's count to a number drawn for each roll (loot tables' minecraft:set_count), within the stack size.
public class SetItemCountFunction extends LootItemConditionalFunction {
    private final NumberProvider value;

    SetItemCountFunction(LootItemCondition[] conditions, NumberProvider value) {
        super(conditions);
        this.value = value;
    }

    @Override
    protected ItemStack m_7372_(ItemStack stack, LootContext context) {
        // Clamps to 0..max stack size, where Minecraft sets the drawn count unclamped.
        stack.m_41764_(Math.max(0, Math.min(stack.m_41741_(), value.m_142683_(context))));
        return stack;
    }

    // setCount
    public static LootItemConditionalFunction.Builder<?> m_165412_(NumberProvider value) {
        return m_80683_(conditions -> new SetItemCountFunction(conditions, value));
    }
}
