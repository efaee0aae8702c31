// Stand-in for net.minecraft.world.entity.Entity of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.commands.CommandSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public abstract class Entity implements CommandSource {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private final Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuidValue = UUID.randomUUID();
    private Vec3 position = Vec3.f_82478_;
    private BlockPos blockPos = new BlockPos(0, 0, 0);
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot, xRot;
    private AABB bb;
    private float width, height, eyeHeight;
    private boolean onGround, touchingWater, noGravity, invulnerable, invisible, sprinting, shiftDown;
    private boolean customNameVisible;
    private Component customName;
    private RemovalReason removalReason;
    private int remainingFireTicks;
    private final Set<String> tags = new HashSet<>();
    private CompoundTag persistentData;
    private Collection<ItemEntity> capturedDrops;

    public float f_19789_;
    public double f_19790_, f_19791_, f_19792_;
    public double f_19854_, f_19855_, f_19856_;
    public float f_19859_, f_19860_;
    public boolean f_19794_;
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    public int f_19797_;
    public int f_19802_;
    protected final SynchedEntityData f_19804_;
    public boolean f_19812_;
    public boolean f_19862_, f_19863_;
    public boolean f_19864_;
    public float f_19867_, f_19787_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.width = type.m_20678_();
        this.height = type.m_20679_();
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
        this.eyeHeight = standingEyeHeight(height);
        this.m_6034_(0.0D, 0.0D, 0.0D);
    }

    /** The eye height of this entity standing, for a body of the given height. */
    protected float standingEyeHeight(float bodyHeight) { return bodyHeight * 0.85F; }

    protected abstract void m_8097_();
    protected abstract void m_7378_(CompoundTag tag);
    protected abstract void m_7380_(CompoundTag tag);

    // ---- identity
    public int m_19879_() { return id; }
    /** setId: the client gives its copy of an entity the server's id. */
    public void m_20234_(int id) { this.id = id; }
    public UUID m_20148_() { return uuidValue; }
    public void m_20084_(UUID uuid) { this.uuidValue = uuid; }
    public EntityType<?> m_6095_() { return type; }
    public Level m_9236_() { return level; }
    public SynchedEntityData m_20088_() { return f_19804_; }
    public RandomSource m_217043_() { return f_19796_; }
    public DamageSources m_269291_() { return level.m_269111_(); }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    /** Forge: while a collection is set, drops go into it instead of into the level. */
    public Collection<ItemEntity> captureDrops() { return capturedDrops; }

    public Collection<ItemEntity> captureDrops(Collection<ItemEntity> value) {
        Collection<ItemEntity> old = capturedDrops;
        capturedDrops = value;
        return old;
    }

    // ---- position and size
    public Vec3 m_20182_() { return position; }
    public BlockPos m_20183_() { return blockPos; }
    public ChunkPos m_146902_() { return new ChunkPos(blockPos); }
    public int m_146903_() { return blockPos.m_123341_(); }
    public int m_146904_() { return blockPos.m_123342_(); }
    public double m_20185_() { return position.f_82479_; }
    public double m_20186_() { return position.f_82480_; }
    public double m_20189_() { return position.f_82481_; }
    public double m_20188_() { return position.f_82480_ + eyeHeight; }
    public final float m_20192_() { return eyeHeight; }
    public Vec3 m_146892_() { return new Vec3(m_20185_(), m_20188_(), m_20189_()); }

    public final Vec3 m_20299_(float partial) {
        double x = lerp(partial, f_19854_, m_20185_()), y = lerp(partial, f_19855_, m_20186_()) + eyeHeight, z = lerp(partial, f_19856_, m_20189_());
        return new Vec3(x, y, z);
    }

    public Vec3 m_20318_(float partial) {
        return new Vec3(lerp(partial, f_19854_, m_20185_()), lerp(partial, f_19855_, m_20186_()), lerp(partial, f_19856_, m_20189_()));
    }

    private static double lerp(float t, double a, double b) { return a + t * (b - a); }

    public float m_20205_() { return width; }
    public float m_20206_() { return height; }
    public final AABB m_20191_() { return bb; }
    public final void m_20011_(AABB box) { this.bb = box; }

    protected AABB m_142242_() {
        double w = width / 2.0D;
        return new AABB(m_20185_() - w, m_20186_(), m_20189_() - w, m_20185_() + w, m_20186_() + height, m_20189_() + w);
    }

    public final void m_20343_(double x, double y, double z) {
        if (position.f_82479_ != x || position.f_82480_ != y || position.f_82481_ != z) {
            position = new Vec3(x, y, z);
            blockPos = BlockPos.m_274561_(x, y, z);
        }
    }

    public void m_6034_(double x, double y, double z) {
        m_20343_(x, y, z);
        m_20011_(m_142242_());
    }

    public final void m_146884_(Vec3 pos) { m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_); }

    public void m_146867_() {
        f_19790_ = f_19854_ = m_20185_();
        f_19791_ = f_19855_ = m_20186_();
        f_19792_ = f_19856_ = m_20189_();
        f_19859_ = yRot;
        f_19860_ = xRot;
    }

    public void m_7678_(double x, double y, double z, float yaw, float pitch) {
        m_20343_(x, y, z);
        m_146922_(yaw);
        m_146926_(pitch);
        m_146867_();
        m_6034_(x, y, z);
    }

    public void m_6021_(double x, double y, double z) { m_7678_(x, y, z, yRot, xRot); }

    // ---- rotation
    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float yaw) { if (Float.isFinite(yaw)) yRot = yaw; }
    /**
     * Every pitch is clamped here, after % 360, to -90..90; the game's setXRot stores any finite
     * value as given and leaves clamping to callers such as absMoveTo.
     */
    public void m_146926_(float pitch) { if (Float.isFinite(pitch)) xRot = Math.max(-90.0F, Math.min(90.0F, pitch % 360.0F)); }
    public float m_6080_() { return 0.0F; }
    public void m_5616_(float yaw) {}
    public void m_5618_(float yaw) {}
    public Vec3 m_20154_() { return Vec3.m_82498_(xRot, yRot); }
    public Direction m_6350_() { return Direction.m_122407_((int) Math.floor(yRot / 90.0D + 0.5D) & 3); }

    public final Vec3 m_20252_(float partial) {
        float pitch = partial == 1.0F ? xRot : f_19860_ + (xRot - f_19860_) * partial;
        float yaw = partial == 1.0F ? yRot : f_19859_ + (yRot - f_19859_) * partial;
        return Vec3.m_82498_(pitch, yaw);
    }

    // ---- motion
    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 motion) { this.deltaMovement = motion; }
    public void m_20334_(double x, double y, double z) { m_20256_(new Vec3(x, y, z)); }

    public void m_5997_(double x, double y, double z) {
        m_20256_(deltaMovement.m_82520_(x, y, z));
        f_19864_ = true;
    }

    public void m_5834_() { f_19812_ = true; }

    public boolean m_20096_() { return onGround; }
    public void m_6853_(boolean onGround) { this.onGround = onGround; }

    /** move: moves by the given amount, stopped by the full collision boxes of the blocks in the way. */
    public void m_6478_(MoverType mover, Vec3 delta) {
        if (f_19794_) {
            m_6034_(m_20185_() + delta.f_82479_, m_20186_() + delta.f_82480_, m_20189_() + delta.f_82481_);
            f_19862_ = f_19863_ = false;
            return;
        }
        Vec3 allowed = collide(delta);
        if (allowed.m_82556_() > 1.0E-7D) m_6034_(m_20185_() + allowed.f_82479_, m_20186_() + allowed.f_82480_, m_20189_() + allowed.f_82481_);
        boolean hitX = !close(delta.f_82479_, allowed.f_82479_), hitZ = !close(delta.f_82481_, allowed.f_82481_);
        f_19862_ = hitX || hitZ;
        f_19863_ = delta.f_82480_ != allowed.f_82480_;
        onGround = f_19863_ && delta.f_82480_ < 0.0D;
        m_7840_(allowed.f_82480_, onGround);
        if (f_19862_) m_20334_(hitX ? 0.0D : deltaMovement.f_82479_, deltaMovement.f_82480_, hitZ ? 0.0D : deltaMovement.f_82481_);
        // A vertical stop always zeroes y motion here; in the game the block landed on decides, so
        // slime blocks and beds bounce the entity back up.
        if (f_19863_) m_20334_(deltaMovement.f_82479_, 0.0D, deltaMovement.f_82481_);
        f_19787_ += (float) (allowed.m_165924_() * 0.6D);
        checkInsideBlocks();
    }

    /** checkInsideBlocks: each block the entity stands in acts on it (fire sets it alight ...). */
    private void checkInsideBlocks() {
        AABB box = m_20191_().m_82400_(-1.0E-7D);
        for (BlockPos pos : BlockPos.m_121940_(BlockPos.m_274561_(box.f_82288_, box.f_82289_, box.f_82290_), BlockPos.m_274561_(box.f_82291_, box.f_82292_, box.f_82293_)))
            level.m_8055_(pos).m_60682_(level, pos, this);
    }

    private static boolean close(double a, double b) { return Math.abs(a - b) < 1.0E-5D; }

    private Vec3 collide(Vec3 delta) {
        AABB box = m_20191_();
        List<AABB> blocks = blockBoxes(box.m_82369_(delta));
        double dy = delta.f_82480_, dx = delta.f_82479_, dz = delta.f_82481_;
        for (AABB b : blocks) dy = clipY(b, box, dy);
        box = box.m_82386_(0.0D, dy, 0.0D);
        boolean xFirst = Math.abs(dx) >= Math.abs(dz);
        if (xFirst) {
            for (AABB b : blocks) dx = clipX(b, box, dx);
            box = box.m_82386_(dx, 0.0D, 0.0D);
        }
        for (AABB b : blocks) dz = clipZ(b, box, dz);
        box = box.m_82386_(0.0D, 0.0D, dz);
        if (!xFirst) for (AABB b : blocks) dx = clipX(b, box, dx);
        return new Vec3(dx, dy, dz);
    }

    private List<AABB> blockBoxes(AABB area) {
        List<AABB> out = new ArrayList<>();
        int x0 = floor(area.f_82288_ - 1.0E-7D), x1 = floor(area.f_82291_ + 1.0E-7D);
        int y0 = Math.max(level.m_141937_(), floor(area.f_82289_ - 1.0E-7D)), y1 = Math.min(level.m_141937_() + level.m_141928_() - 1, floor(area.f_82292_ + 1.0E-7D));
        int z0 = floor(area.f_82290_ - 1.0E-7D), z1 = floor(area.f_82293_ + 1.0E-7D);
        for (int x = x0; x <= x1; x++)
            for (int z = z0; z <= z1; z++)
                for (int y = y0; y <= y1; y++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    // Any block with a non-empty collision shape blocks as a whole cube here, so
                    // slabs and fences stop movement like full blocks; the game uses the shapes
                    // themselves.
                    if (!level.m_8055_(pos).m_60812_(level, pos).m_83281_()) out.add(new AABB(x, y, z, x + 1, y + 1, z + 1));
                }
        return out;
    }

    private static int floor(double v) { return (int) Math.floor(v); }

    private static final double EPS = 1.0E-7D;

    private static double clipY(AABB b, AABB e, double d) {
        if (b.f_82291_ <= e.f_82288_ + EPS || b.f_82288_ >= e.f_82291_ - EPS || b.f_82293_ <= e.f_82290_ + EPS || b.f_82290_ >= e.f_82293_ - EPS) return d;
        if (d > 0.0D && b.f_82289_ >= e.f_82292_ - EPS) return Math.min(d, b.f_82289_ - e.f_82292_);
        if (d < 0.0D && b.f_82292_ <= e.f_82289_ + EPS) return Math.max(d, b.f_82292_ - e.f_82289_);
        return d;
    }

    private static double clipX(AABB b, AABB e, double d) {
        if (b.f_82292_ <= e.f_82289_ + EPS || b.f_82289_ >= e.f_82292_ - EPS || b.f_82293_ <= e.f_82290_ + EPS || b.f_82290_ >= e.f_82293_ - EPS) return d;
        if (d > 0.0D && b.f_82288_ >= e.f_82291_ - EPS) return Math.min(d, b.f_82288_ - e.f_82291_);
        if (d < 0.0D && b.f_82291_ <= e.f_82288_ + EPS) return Math.max(d, b.f_82291_ - e.f_82288_);
        return d;
    }

    private static double clipZ(AABB b, AABB e, double d) {
        if (b.f_82292_ <= e.f_82289_ + EPS || b.f_82289_ >= e.f_82292_ - EPS || b.f_82291_ <= e.f_82288_ + EPS || b.f_82288_ >= e.f_82291_ - EPS) return d;
        if (d > 0.0D && b.f_82290_ >= e.f_82293_ - EPS) return Math.min(d, b.f_82290_ - e.f_82293_);
        if (d < 0.0D && b.f_82293_ <= e.f_82290_ + EPS) return Math.max(d, b.f_82293_ - e.f_82290_);
        return d;
    }

    /** checkFallDamage: landing turns the distance fallen into fall damage. */
    protected void m_7840_(double dy, boolean landed) {
        if (landed) {
            // The landing block has no say here; the game routes the fall through that block's
            // fallOn, where hay bales and beds lessen the damage and slime blocks cancel it unless
            // the entity sneaks.
            if (f_19789_ > 0.0F) m_142535_(f_19789_, 1.0F, m_269291_().m_268989_());
            f_19789_ = 0.0F;
        } else if (dy < 0.0D) {
            f_19789_ -= (float) dy;
        }
    }

    public boolean m_142535_(float distance, float multiplier, DamageSource source) { return false; }

    // ---- distances
    public double m_20238_(Vec3 pos) { return position.m_82557_(pos); }
    public double m_20275_(double x, double y, double z) {
        double dx = m_20185_() - x, dy = m_20186_() - y, dz = m_20189_() - z;
        return dx * dx + dy * dy + dz * dz;
    }
    public double m_20280_(Entity other) { return m_20238_(other.m_20182_()); }
    public float m_20270_(Entity other) { return (float) Math.sqrt(m_20280_(other)); }

    // ---- ticking
    public void m_8119_() { m_6075_(); }

    /** baseTick: the per-tick bookkeeping every entity does (old position, water, fire, falling out of the world). */
    public void m_6075_() {
        f_19790_ = f_19854_ = m_20185_();
        f_19791_ = f_19855_ = m_20186_();
        f_19792_ = f_19856_ = m_20189_();
        f_19859_ = yRot;
        f_19860_ = xRot;
        f_19867_ = f_19787_;
        // Only the fluid at the block position counts and fall distance is kept; the game measures
        // fluid over the bounding box, pushes with currents and resets fall distance in water.
        touchingWater = level.m_6425_(blockPos).m_205070_(FluidTags.f_13131_);
        if (touchingWater) m_20095_();
        // The game clears fire on the client side instead, and skips the once-per-second burn
        // damage while the entity is in lava.
        if (!level.f_46443_ && remainingFireTicks > 0) {
            if (m_5825_()) {
                remainingFireTicks = Math.max(0, remainingFireTicks - 4);
            } else {
                if (remainingFireTicks % 20 == 0) m_6469_(m_269291_().m_269549_(), 1.0F);
                --remainingFireTicks;
            }
        }
        if (m_20186_() < level.m_141937_() - 64) {
            if (this instanceof LivingEntity) m_6469_(m_269291_().m_269341_(), 4.0F);
            else m_146870_();
        }
    }

    // ---- fluids
    public boolean m_20069_() { return touchingWater; }
    public boolean m_204029_(TagKey<Fluid> fluid) {
        // Any fluid in the eye's block counts here whatever its height; the game compares the eye
        // height with the fluid surface.
        BlockPos eye = BlockPos.m_274561_(m_20185_(), m_20188_(), m_20189_());
        return level.m_6425_(eye).m_205070_(fluid);
    }

    // ---- fire
    public void m_20254_(int seconds) {
        // Fire protection is ignored here; the game shortens the burn time of a living entity by
        // its Fire Protection level first.
        int ticks = seconds * 20;
        if (remainingFireTicks < ticks) m_7311_(ticks);
    }
    public void m_7311_(int ticks) { remainingFireTicks = ticks; }
    public void m_20095_() { m_7311_(0); }
    public boolean m_5825_() { return type.m_20672_(); }
    /**
     * On a client the game also counts the synced on-fire flag; here only the local fire ticks
     * count.
     */
    public boolean m_6060_() { return !m_5825_() && remainingFireTicks > 0; }

    // ---- flags
    public boolean m_20068_() { return noGravity; }
    public void m_20242_(boolean value) { noGravity = value; }
    public boolean m_20145_() { return invisible; }
    public void m_6842_(boolean value) { invisible = value; }
    public boolean m_20142_() { return sprinting; }
    public void m_6858_(boolean value) { sprinting = value; }
    public boolean m_6144_() { return shiftDown; }
    public void m_20260_(boolean value) { shiftDown = value; }
    public boolean m_20159_() { return false; }
    public void m_8127_() {}
    public boolean m_5833_() { return false; }
    public boolean m_6097_() { return true; }
    public boolean m_6087_() { return false; }
    public boolean m_7307_(Entity other) { return false; }

    // ---- tags and names
    public Set<String> m_19880_() { return tags; }
    public boolean m_20049_(String tag) { return tags.size() < 1024 && tags.add(tag); }

    public boolean m_8077_() { return customName != null; }
    public void m_6593_(Component name) { customName = name; }
    public void m_20340_(boolean value) { customNameVisible = value; }
    protected Component m_5677_() { return type.m_20676_(); }
    public Component m_7755_() { return customName != null ? customName : m_5677_(); }
    public Component m_5446_() { return m_7755_(); }

    // ---- damage
    public boolean m_6673_(DamageSource source) {
        return m_213877_() || invulnerable && !source.m_269533_(DamageTypeTags.f_268738_) && !isCreativePlayer(source)
                || source.m_269533_(DamageTypeTags.f_268745_) && m_5825_();
    }

    private static boolean isCreativePlayer(DamageSource source) { return source.m_7639_() instanceof Player player && player.m_150110_().f_35937_; }

    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source)) return false;
        m_5834_();
        return false;
    }

    // ---- removal
    public final boolean m_213877_() { return removalReason != null; }
    public RemovalReason m_146911_() { return removalReason; }
    public boolean m_6084_() { return !m_213877_(); }
    /**
     * Only the reason is recorded; the game also makes passengers dismount and tells the level's
     * entity callback, which takes the entity out of the level.
     */
    public void m_142687_(RemovalReason reason) { if (removalReason == null) removalReason = reason; }
    public final void m_146870_() { m_142687_(RemovalReason.DISCARDED); }

    // ---- world interaction
    public SoundSource m_5720_() { return SoundSource.NEUTRAL; }

    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        level.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), sound, m_5720_(), volume, pitch);
    }

    public ItemEntity m_19983_(ItemStack stack) { return m_5552_(stack, 0.0F); }

    public ItemEntity m_5552_(ItemStack stack, float yOffset) {
        if (stack.m_41619_() || level.f_46443_) return null;
        ItemEntity item = new ItemEntity(level, m_20185_(), m_20186_() + yOffset, m_20189_(), stack);
        item.m_32010_(10);
        if (capturedDrops != null) capturedDrops.add(item);
        else level.m_7967_(item);
        return item;
    }

    public InteractionResult m_6096_(Player player, InteractionHand hand) { return InteractionResult.PASS; }
    public void m_6123_(Player player) {}

    /** getAddEntityPacket: what tells a client to add this entity. */
    public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }
    public void m_7822_(byte event) {}
    public void m_6457_(ServerPlayer player) {}
    public void m_6452_(ServerPlayer player) {}
    @Override public void m_213846_(Component message) {}

    // ---- saving
    public void m_20258_(CompoundTag tag) {
        ListTag pos = tag.m_128437_("Pos", 6);
        ListTag motion = tag.m_128437_("Motion", 6);
        ListTag rotation = tag.m_128437_("Rotation", 5);
        // Motion and position are taken as saved; the game zeroes any motion component larger than
        // 10 and clamps the position to ±3.0000512E7 horizontally and ±2.0E7 vertically.
        if (motion.size() == 3) m_20334_(motion.m_128772_(0), motion.m_128772_(1), motion.m_128772_(2));
        if (pos.size() == 3) m_6034_(pos.m_128772_(0), pos.m_128772_(1), pos.m_128772_(2));
        if (rotation.size() == 2) {
            m_146922_(rotation.m_128775_(0));
            m_146926_(rotation.m_128775_(1));
        }
        m_146867_();
        f_19789_ = tag.m_128457_("FallDistance");
        remainingFireTicks = tag.m_128448_("Fire");
        onGround = tag.m_128471_("OnGround");
        invulnerable = tag.m_128471_("Invulnerable");
        if (tag.m_128403_("UUID")) uuidValue = tag.m_128342_("UUID");
        if (tag.m_128425_("CustomName", 8)) customName = Component.Serializer.m_130701_(tag.m_128461_("CustomName"));
        customNameVisible = tag.m_128471_("CustomNameVisible");
        noGravity = tag.m_128471_("NoGravity");
        // Tags are cleared and read even when the save has none and without a cap; the game leaves
        // them when "Tags" is absent and reads at most 1024.
        tags.clear();
        ListTag list = tag.m_128437_("Tags", 8);
        for (int i = 0; i < list.size(); i++) tags.add(list.m_128778_(i));
        if (tag.m_128425_("ForgeData", 10)) persistentData = tag.m_128469_("ForgeData");
        m_7378_(tag);
    }

    @Override public boolean equals(Object o) { return o instanceof Entity other && other.id == id; }
    @Override public int hashCode() { return id; }

    @Override public String toString() {
        return String.format(java.util.Locale.ROOT, "%s['%s'/%d, x=%.2f, y=%.2f, z=%.2f]", getClass().getSimpleName(), m_7755_().getString(), id,
                m_20185_(), m_20186_(), m_20189_());
    }

    public enum RemovalReason {
        KILLED(true, false), DISCARDED(true, false), UNLOADED_TO_CHUNK(false, true), UNLOADED_WITH_PLAYER(false, false),
        CHANGED_DIMENSION(false, false);

        private final boolean destroy;

        /**
         * The save flag is dropped here; the game keeps it and reports it through shouldSave.
         */
        RemovalReason(boolean destroy, boolean save) { this.destroy = destroy; }

        public boolean m_146965_() { return destroy; }
    }
}
