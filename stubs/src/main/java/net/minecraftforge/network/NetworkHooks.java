// Stand-in for net.minecraftforge.network.NetworkHooks of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.network;

import java.util.function.Consumer;

import io.netty.buffer.Unpooled;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class NetworkHooks {
    /** The integrated client as seen by the network, set by the host while a client is connected (null: none). */
    public interface LocalClient {
        /** The client player's server-side player: the sender of client-to-server messages and the receiver of client-bound ones. */
        ServerPlayer serverPlayer();

        /** The client player's inventory, for client-side menus. */
        Inventory inventory();

        /** Shows the screen that MenuScreens has for this menu type, over the client menu. */
        void openScreen(MenuType<?> type, AbstractContainerMenu menu, Component title);
    }

    public static volatile LocalClient localClient;

    /** The packet that makes the client add this entity; the host mirrors server entities itself, so it only carries them. */
    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) { return new SpawnEntity(entity); }

    private record SpawnEntity(Entity entity) implements Packet<ClientGamePacketListener> {
        @Override
        public void m_5779_(FriendlyByteBuf buffer) {
            buffer.m_130130_(entity.m_19879_());
            buffer.m_130077_(entity.m_20148_());
            buffer.writeDouble(entity.m_20185_());
            buffer.writeDouble(entity.m_20186_());
            buffer.writeDouble(entity.m_20189_());
        }

        @Override
        public void m_5797_(ClientGamePacketListener listener) {}
    }

    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier, BlockPos pos) {
        openScreen(player, containerSupplier, buf -> buf.m_130064_(pos));
    }

    /** Makes the server menu (as the player's open menu), then, for the local client's player, the client menu from the
     *  MenuType's IForgeMenuType factory with the extra data, and opens its screen. */
    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier, Consumer<FriendlyByteBuf> extraDataWriter) {
        if (player.m_9236_().f_46443_) return;
        player.m_9217_();
        int windowId = player.f_8940_;
        FriendlyByteBuf extraData = new FriendlyByteBuf(Unpooled.buffer());
        extraDataWriter.accept(extraData);
        AbstractContainerMenu menu = containerSupplier.m_7208_(windowId, player.m_150109_(), player);
        if (menu == null) return;
        player.f_36096_ = menu;
        LocalClient client = localClient;
        if (client == null || client.serverPlayer() != player) return;
        MenuType<?> type = menu.m_6772_();
        AbstractContainerMenu clientMenu = type.create(windowId, client.inventory(), extraData);
        client.openScreen(type, clientMenu, containerSupplier.m_5446_());
    }
}
