// Stand-in for net.minecraft.client.Minecraft of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.HitResult;

import standin.Sink;

/** The client: one instance, created by the host; holds the level, the player, the screen and the client services. */
public class Minecraft {
    private static Minecraft instance;

    public final Font f_91062_ = new Font();
    public final GameRenderer f_91063_;
    public final Options f_91066_ = new Options();
    public final ParticleEngine f_91061_;
    public MultiPlayerGameMode f_91072_;
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public Screen f_91080_;
    /** hitResult: what the crosshair is on (the host sets it before each click) */
    public HitResult f_91077_;
    private final Window window = new Window(854, 480, 2);
    private final ResourceManager resourceManager;
    private final TextureManager textureManager;
    private final LanguageManager languageManager = new LanguageManager("en_us");
    private final SoundManager soundManager = new SoundManager();
    private final MusicManager musicManager;
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private Entity cameraEntity;
    private float frameTime;

    public Minecraft(ResourceManager resourceManager) {
        instance = this;
        this.resourceManager = resourceManager;
        this.textureManager = new TextureManager(resourceManager);
        this.f_91063_ = new GameRenderer(this);
        this.f_91061_ = new ParticleEngine();
        this.musicManager = new MusicManager(this);
        this.f_91072_ = new MultiPlayerGameMode(this);
    }

    /** getInstance */
    public static Minecraft m_91087_() { return instance; }

    /** setScreen: the old screen is removed, the new one initialised at the window's GUI size and shown to the player. */
    public void m_91152_(Screen screen) {
        Screen old = f_91080_;
        if (old != null) old.m_7861_();
        f_91080_ = screen;
        if (screen != null) {
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
            Sink.emit("screen", screen.m_96636_());
        } else if (old != null) {
            Sink.emit("screen", "closed");
        }
    }

    /** isPaused: a pausing screen is open (singleplayer). */
    public boolean m_91104_() { return f_91080_ != null && f_91080_.m_7043_(); }

    /** getFrameTime: the partial tick of the frame being drawn. */
    public float m_91296_() { return frameTime; }

    /** Stand-in, for the host: sets the partial tick before a frame. */
    public void standinSetFrameTime(float partialTick) { frameTime = partialTick; }

    /** getCameraEntity */
    public Entity m_91288_() { return cameraEntity != null ? cameraEntity : f_91074_; }

    /** getWindow */
    public Window m_91268_() { return window; }

    /** getTextureManager */
    public TextureManager m_91097_() { return textureManager; }

    /** getResourceManager */
    public ResourceManager m_91098_() { return resourceManager; }

    /** getLanguageManager */
    public LanguageManager m_91102_() { return languageManager; }

    /** getSoundManager */
    public SoundManager m_91106_() { return soundManager; }

    /** getMusicManager */
    public MusicManager m_91397_() { return musicManager; }

    /** getItemRenderer */
    public ItemRenderer m_91291_() { return itemRenderer; }
}
