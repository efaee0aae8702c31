/*
 * Shows thirteen 32-pixel buttons in rows of 5, 4 and 4. Each button sends AscensionCast with its
 * index and closes the screen. open() records availability through state() and shows the screen
 * only when the effect is available, a player exists and no screen is already up.
 */
package dev.brilato.client;

import dev.brilato.BrilaTo;
import dev.brilato.SpellNetwork;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class AscensionScreen extends Screen {
    private static boolean unlocked; private static ClientLevel world;
    public static void open(boolean available){ state(available); var mc=Minecraft.m_91087_(); if(available&&mc.f_91074_!=null&&mc.f_91080_==null)mc.m_91152_(new AscensionScreen()); }
    public static void state(boolean available){ world=Minecraft.m_91087_().f_91073_; unlocked=available; }
    private record Icon(int x,int y,ItemStack stack){}
    private final List<Icon> icons=new ArrayList<>(); private int left,top;
    public AscensionScreen(){ super(Component.m_237115_("key.brilato.ascension")); }
    /** Moves the fourth button of the third row one column to the right. */
    static int buttonColumn(int row,int col){ return row==2&&col==3?4:col; }
    /**
     * The panel is 238×160 and centred. idx copies n before n increments, so each lambda keeps its
     * own index, from 0 to 12 in row order. The third row's last button moves to column 4, for
     * example bx = left+45+4*36. The items array holds exactly the 13 icons the loop reads.
     */
    @Override protected void m_7856_(){ icons.clear(); left=(f_96543_-238)/2; top=(f_96544_-160)/2; Item[] items={Items.f_42593_,Items.f_42781_,Items.f_42613_,Items.f_42737_,Items.f_42585_,BrilaTo.LIGHTNING_SHARD.get(),BrilaTo.LIGHTNING_TALISMAN.get(),Items.f_151041_,Items.f_42396_,Items.f_42535_,Items.f_42402_,Items.f_42545_,BrilaTo.PRIORI_INCANTATEM.get()}; int n=0; for(int r=0;r<3;r++){ int cols=r==0?5:4; for(int c=0;c<cols;c++){ int idx=n;int bx=left+45+buttonColumn(r,c)*36,by=top+20+r*42; m_142416_(Button.m_253074_(Component.m_237119_(),b->{ SpellNetwork.CHANNEL.sendToServer(new SpellNetwork.AscensionCast(idx)); m_7379_(); }).m_252987_(bx,by,32,32).m_253136_()); icons.add(new Icon(bx+8,by+8,new ItemStack(items[n++]))); } } }
    @Override public boolean m_7043_(){ return false; }
    /**
     * The ring of 40 dots with radius 9 and the diagonal are drawn at the centre of row 2, column
     * 3, the slot left empty by buttonColumn. Item icons are drawn after super so they sit on top
     * of the buttons.
     */
    @Override public void m_88315_(GuiGraphics g,int mx,int my,float pt){ g.m_280509_(left-3,top-3,left+241,top+163,0x99080910); g.m_280509_(left,top,left+238,top+160,0xc0222831); g.m_280509_(left,top,left+238,top+2,0xffd4c492); g.m_280509_(left,top+158,left+238,top+160,0xff605840); g.m_280509_(left,top,left+2,top+160,0xffb5aa8c); g.m_280509_(left+236,top,left+238,top+160,0xff605840); Item[] rowIcons={BrilaTo.BLADE.get(),BrilaTo.THUNDER_BLADE.get(),BrilaTo.AIR_TALISMAN.get()}; for(int i=0;i<3;i++)g.m_280480_(new ItemStack(rowIcons[i]),left+15,top+28+i*42); int traceCx=left+45+3*36+16, traceCy=top+20+2*42+16; for(int step=0; step<40; step++){ double a=step*Math.PI/20.0; int x=traceCx+(int)Math.round(Math.cos(a)*9), y=traceCy+(int)Math.round(Math.sin(a)*9); g.m_280509_(x,y,x+2,y+2,0xffe49b91); } for(int i=-6;i<=6;i++)g.m_280509_(traceCx+i,traceCy-i,traceCx+i+2,traceCy-i+2,0xffe49b91); super.m_88315_(g,mx,my,pt); for(var i:icons)g.m_280480_(i.stack(),i.x(),i.y()); }
    /**
     * The MAGIC key closes the screen, and every other key goes to the default handling.
     */
    @Override public boolean m_7933_(int key,int scan,int mods){ if(ModKeyMappings.MAGIC.m_90832_(key,scan)){m_7379_();return true;} return super.m_7933_(key,scan,mods); }
}
