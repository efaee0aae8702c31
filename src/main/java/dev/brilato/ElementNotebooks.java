/*
 * Adds four notebook books to chest loot and keeps their text as translation keys, rebuilding a
 * book's tag on use so its page layout suits the player's language. book() and localize() write
 * the tag fields that notebook(), open() and tooltip() later read: the stmNotebook id, the
 * stmNotebookRevision edition and the stmChineseLayout flag. loot() runs as tables load and adds
 * one 1.5% pool per notebook to each chest table. tooltip() swaps the title and author lines for
 * translated ones.
 */
package dev.brilato;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.functions.SetNbtFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraftforge.event.LootTableLoadEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "brilato")
public final class ElementNotebooks {
    /**
     * Books whose stored revision is below this number are rebuilt when opened, so raising it
     * refreshes existing copies.
     */
    private static final int EDITION = 6;

    /**
     * Each constant pairs an id, used in tag values and translation keys, with the written title
     * notebook() matches, plus page counts for the two layouts.
     */
    private enum Notebook {
        EAST("stm_sword_notebook", "剑徒手札", 3, 8),
        WEST("stm_church_notebook", "教徒手札", 3, 7),
        NORTH("stm_fifth_element", "冰雪自然神传记", 3, 5),
        SOUTH("stm_void_legend", "虚空传说", 6, 11);

        final String id;
        final String title;
        final int chinesePages;
        final int englishPages;

        Notebook(String id, String title, int chinesePages, int englishPages) {
            this.id = id;
            this.title = title;
            this.chinesePages = chinesePages;
            this.englishPages = englishPages;
        }

        int pages(boolean chinese) {
            return chinese ? chinesePages : englishPages;
        }

        String key(String suffix) {
            return "book.brilato." + id + '.' + suffix;
        }
    }

    @SubscribeEvent
    public static void loot(LootTableLoadEvent event) {
        // Every table whose name starts with chests/ gets one extra pool per notebook, four in
        // all.
        if (event.getName().m_135815_().startsWith("chests/")) {
            for (Notebook notebook : Notebook.values()) {
                event.getTable().addPool(pool(notebook.id, book(notebook)));
            }
        }
    }

    public static ItemStack east() {
        return book(Notebook.EAST);
    }

    public static ItemStack west() {
        return book(Notebook.WEST);
    }

    public static ItemStack north() {
        return book(Notebook.NORTH);
    }

    public static ItemStack south() {
        return book(Notebook.SOUTH);
    }

    private static ItemStack book(Notebook notebook) {
        ItemStack stack = new ItemStack(Items.f_42615_);
        // Loot and the public getters use the English layout, so SOUTH starts with 11 pages and is
        // cut to 6 when a zh_cn player opens it.
        localize(stack.m_41784_(), notebook, false);
        return stack;
    }

    private static void localize(CompoundTag tag, Notebook notebook, boolean chinese) {
        tag.m_128359_("title", notebook.title);
        tag.m_128359_("author", "Anonymous");
        tag.m_128359_("stmNotebook", notebook.id);
        tag.m_128405_("stmNotebookRevision", EDITION);
        tag.m_128379_("stmChineseLayout", chinese);

        CompoundTag display = tag.m_128469_("display");
        display.m_128359_("Name", Component.Serializer.m_130703_(Component.m_237115_(notebook.key("title"))));
        tag.m_128365_("display", display);

        ListTag pages = new ListTag();
        // Pages are translation keys page_1 to page_N, with N taken from the chosen layout, so the
        // language files must define each one.
        for (int page = 1; page <= notebook.pages(chinese); page++) {
            pages.add(StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237115_(notebook.key("page_" + page)))));
        }
        tag.m_128365_("pages", pages);
        tag.m_128379_("resolved", false);
    }

    private static Notebook notebook(ItemStack stack) {
        // Only stacks of the same item that book() creates, and only those carrying a tag,
        // qualify; any other stack yields null.
        if (!stack.m_150930_(Items.f_42615_) || stack.m_41783_() == null) {
            return null;
        }

        CompoundTag tag = stack.m_41783_();
        String id = tag.m_128461_("stmNotebook");
        String title = tag.m_128461_("title");
        String author = tag.m_128461_("author");
        // Each constant's id is checked before its fallback, so a stack that matches several
        // constants resolves by enum order.
        for (Notebook notebook : Notebook.values()) {
            if (notebook.id.equals(id)) {
                return notebook;
            }
            // Books without the id tag are recognised by their title and author
            if ((title.equals(notebook.title) || title.startsWith(notebook.title + " / ")
                    || notebook == Notebook.NORTH && title.equals("第五元素自然神传"))
                    && (author.startsWith("无名剑徒 / ") || author.startsWith("无名教徒 / ")
                    || author.equals("佚名 / Anonymous"))) {
                return notebook;
            }
        }
        return null;
    }

    @SubscribeEvent
    public static void open(PlayerInteractEvent.RightClickItem event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        ItemStack stack = event.getItemStack();
        Notebook notebook = notebook(stack);
        if (notebook == null) {
            return;
        }

        CompoundTag tag = stack.m_41784_();
        // The Chinese layout is chosen only for zh_cn, compared without case; every other language
        // gets English.
        boolean chinese = "zh_cn".equalsIgnoreCase(player.getLanguage());
        // A rebuild happens when the edition is old or the stored layout differs from the player's
        // language, e.g. an English-layout EAST book opened by a zh_cn player drops from 8 pages
        // to 3.
        if (tag.m_128451_("stmNotebookRevision") < EDITION || chinese != tag.m_128471_("stmChineseLayout")) {
            localize(tag, notebook, chinese);
            player.f_36095_.m_38946_();
        }
    }

    @SubscribeEvent
    public static void tooltip(ItemTooltipEvent event) {
        Notebook notebook = notebook(event.getItemStack());
        // The empty check guards set(0) below, which would throw on an empty list.
        if (notebook == null || event.getToolTip().isEmpty()) {
            return;
        }

        List<Component> tooltip = event.getToolTip();
        tooltip.set(0, Component.m_237115_(notebook.key("title")).m_130940_(ChatFormatting.WHITE));
        for (int i = 1; i < tooltip.size(); i++) {
            // Any later line built from the book.byAuthor key gets the notebook's translated
            // author as its argument, shown in gray.
            if (tooltip.get(i).m_214077_() instanceof TranslatableContents contents
                    && contents.m_237508_().equals("book.byAuthor")) {
                tooltip.set(i, Component.m_237110_("book.byAuthor",
                        Component.m_237115_(notebook.key("author"))).m_130940_(ChatFormatting.GRAY));
            }
        }
    }

    private static LootPool pool(String id, ItemStack stack) {
        // Each pool is named after the notebook id so the four stay distinct, rolls with a 1.5%
        // chance, and holds one book whose tag is set from the prepared stack.
        return LootPool.m_79043_()
                .name(id)
                .m_79080_(LootItemRandomChanceCondition.m_81927_(0.015F))
                .m_79076_(LootItem.m_79579_(Items.f_42615_)
                        .m_79078_(SetNbtFunction.m_81187_(stack.m_41784_())))
                .m_79082_();
    }

    private ElementNotebooks() {
    }
}
