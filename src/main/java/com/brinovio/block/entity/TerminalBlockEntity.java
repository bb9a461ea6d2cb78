/*
 * Keeps one terminal block's id, team, category and spawn point. Its vehicle list lives in
 * TerminalConfigManager and is shared by every terminal with the same team and category. Each
 * vehicle edit changes that shared list, marks and resyncs every loaded matching terminal through
 * the static loadedTerminals registry, and saves the config. The static tick advances the shared
 * cooldown state at most once per game-time value, however many terminals are ticking. Loading
 * from NBT or onLoad pulls settings from the config manager, and spawn changes write back through
 * it.
 */
package com.brinovio.block.entity;

import com.brinovio.config.TerminalConfigManager;
import com.brinovio.network.PacketHandler;
import com.brinovio.network.PacketSyncTerminalData;
import com.brinovio.registry.ModBlockEntities;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class TerminalBlockEntity extends BlockEntity implements GeoBlockEntity {

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Holds each terminal from onLoad until m_7651_ and is scanned by markDirtyAndSync. The
     * copy-on-write list lets that scan run while terminals are added or removed.
     */
    public static final List<TerminalBlockEntity> loadedTerminals = new CopyOnWriteArrayList<>();
    /**
     * Last game time for which shared states were ticked. It is static, so one value covers all
     * terminals, and -1 makes the first tick always fire.
     */
    private static long lastTickTime = -1;

    private String terminalUUID = "";
    private String team = "";
    private String category = "";

    private BlockPos spawnPos = null;
    private float spawnYaw = 0.0f;

    /** 车辆库存条目：以 registryName + subName 区分 */
    public static class VehicleStock {
        public String registryName;
        public String subName;
        public int currentStock;
        public int maxStock;
        /**
         * Remaining cooldown in ticks; the constructor starts it at the full duration.
         */
        public int cooldownTicks;
        /**
         * Full cooldown length in ticks, copied back into cooldownTicks when a cooldown restarts.
         */
        public int cooldownDurationTicks;
        public String nbtString; // 可能为 null
        public VehicleStock(String registryName, String subName, int currentStock, int maxStock, int cooldownDurationTicks) {
            this(registryName, subName, currentStock, maxStock, cooldownDurationTicks, null);
        }

        public VehicleStock(String registryName, String subName, int currentStock, int maxStock, int cooldownDurationTicks, String nbtString) {
            this.registryName = registryName;
            this.subName = subName;
            this.currentStock = currentStock;
            this.maxStock = maxStock;
            this.cooldownTicks = cooldownDurationTicks;
            this.cooldownDurationTicks = cooldownDurationTicks;
            this.nbtString = nbtString;
        }
    }

    // ====== 构造器 ======

    public TerminalBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.TERMINAL_BLOCK_ENTITY.get(), pos, state);
        // A fresh random id is set here, but m_142466_ replaces it with the saved TerminalUUID
        // when that key is present.
        this.terminalUUID = UUID.randomUUID().toString();
    }

    public TerminalBlockEntity(BlockPos pos, BlockState state, String team, String category) {
        super(ModBlockEntities.TERMINAL_BLOCK_ENTITY.get(), pos, state);
        this.team = team;
        this.category = category;
        this.terminalUUID = UUID.randomUUID().toString();
    }

    // ====== 常规 Getters & Setters ======

    public String getTerminalUUID() { return terminalUUID; }
    public String getTeam() { return team; }
    public String getCategory() { return category; }

    public BlockPos getSpawnPos() { return spawnPos; }
    public float getSpawnYaw() { return spawnYaw; }

    /**
     * Unlike setSpawnPosAndYawDirect, this also calls m_6596_ and pushes the change to nearby
     * players. It writes the terminal config only when f_58857_ is set and its f_46443_ flag is
     * false.
     */
    public void setSpawnPoint(BlockPos pos, float yaw) {
        this.spawnPos = pos;
        this.spawnYaw = yaw;
        this.m_6596_();
        this.syncToTrackingPlayers();
        if (f_58857_ != null && !f_58857_.f_46443_) {
            TerminalConfigManager.saveTerminalConfig(this);
        }
    }

    /**
     * Sets the two fields only, with no sync or save.
     */
    public void setSpawnPosAndYawDirect(BlockPos pos, float yaw) {
        this.spawnPos = pos;
        this.spawnYaw = yaw;
    }

    // ====== 停板车辆数据 ======

    public List<VehicleStock> getVehicles() {
        // Returns the list held by TerminalConfigManager for this team and category, so changes
        // made through it reach every terminal sharing both.
        return TerminalConfigManager.getSharedVehicles(team, category);
    }

    public void addVehicle(String registryName, String subName, int cooldownSeconds, int maxStock) {
        addVehicle(registryName, subName, cooldownSeconds, maxStock, null);
    }

    /**
     * Updates in place the entry matching both registryName and subName, or appends a new one.
     * Either way, all matching terminals are resynced and the config is saved.
     */
    public void addVehicle(String registryName, String subName, int cooldownSeconds, int maxStock, String nbtString) {
        for (VehicleStock vs : getVehicles()) {
            if (vs.registryName.equals(registryName) && vs.subName.equals(subName)) {
                // Seconds become ticks at 20 per second, so 30 seconds gives 600.
                vs.cooldownDurationTicks = cooldownSeconds * 20;
                vs.maxStock = maxStock;
                // Lowering the cap trims stock: 5 in stock with a new maxStock of 3 leaves 3.
                // Raising the cap leaves stock unchanged.
                vs.currentStock = Math.min(vs.currentStock, maxStock);
                vs.nbtString = nbtString;
                m_6596_();
                markDirtyAndSync(this.team, this.category);
                TerminalConfigManager.save();
                return;
            }
        }
        int cooldownTicks = cooldownSeconds * 20;
        // A new entry starts with full stock and cooldownTicks at the full duration.
        getVehicles().add(new VehicleStock(registryName, subName, maxStock, maxStock, cooldownTicks, nbtString));
        m_6596_();
        markDirtyAndSync(this.team, this.category);
        TerminalConfigManager.save();
    }

    public boolean removeVehicle(String registryName, String subName) {
        // Drops every entry matching both names. Sync and save happen only when something was
        // removed.
        boolean removed = getVehicles().removeIf(vs -> vs.registryName.equals(registryName) && vs.subName.equals(subName));
        if (removed) {
            m_6596_();
            markDirtyAndSync(this.team, this.category);
            TerminalConfigManager.save();
        }
        return removed;
    }

    public void setVehicleStock(String registryName, String subName, int qty) {
        for (VehicleStock vs : getVehicles()) {
            if (vs.registryName.equals(registryName) && vs.subName.equals(subName)) {
                // Caps the quantity at maxStock, so 10 with a max of 4 gives 4. A pair with no
                // matching entry changes nothing and saves nothing.
                vs.currentStock = Math.min(qty, vs.maxStock);
                // 如果库存数小于maxStock，且冷却计时已结束，设置为最大冷却时间
                if (vs.currentStock < vs.maxStock && vs.cooldownTicks <= 0) {
                    // A cooldown that is already counting down keeps running.
                    vs.cooldownTicks = vs.cooldownDurationTicks;
                }
                m_6596_();
                markDirtyAndSync(this.team, this.category);
                TerminalConfigManager.save();
                return;
            }
        }
    }

    /**
     * Team and category are compared ignoring case, so a terminal of "red" is synced for "RED".
     */
    public static void markDirtyAndSync(String team, String category) {
        for (TerminalBlockEntity tbe : loadedTerminals) {
            if (tbe.getTeam().equalsIgnoreCase(team) && tbe.getCategory().equalsIgnoreCase(category)) {
                tbe.m_6596_();
                tbe.syncToTrackingPlayers();
            }
        }
    }

    // ====== 刷新 ======

    /**
     * 每 tick 处理逻辑：无论加载了多少终端，每个游戏刻只触发一次共享状态 Tick。
     */
    public static void tick(Level level, BlockPos pos, BlockState state, TerminalBlockEntity blockEntity) {
        if (level.f_46443_) return;
        long gameTime = level.m_46467_();
        // Many terminals call this each tick with the same game time. Only the first call for a
        // new value ticks the shared states.
        if (gameTime != lastTickTime) {
            lastTickTime = gameTime;
            TerminalConfigManager.tickSharedStates(level);
        }
    }


    // ====== Sync ======

    public void syncToPlayer(ServerPlayer player) {
        // Sends to one player with the flag set to true, unlike the area broadcast below, which
        // uses false.
        PacketHandler.sendToPlayer(new PacketSyncTerminalData(this, true), player);
    }

    public void syncToTrackingPlayers() {
        if (f_58857_ != null && !f_58857_.f_46443_) {
            // Reaches players within 64 blocks of f_58858_, and only when the f_46443_ check
            // passes.
            PacketHandler.sendToAllAround(new PacketSyncTerminalData(this, false), f_58857_, f_58858_, 64);
        }
    }

    // ====== onLoad / onRemove ======

    @Override
    public void onLoad() {
        super.onLoad();
        // The contains check keeps a terminal from being listed twice if onLoad runs again.
        if (!loadedTerminals.contains(this)) {
            loadedTerminals.add(this);
        }
        if (f_58857_ != null && !f_58857_.f_46443_) {
            // The config is applied before saving, so the saved entry reflects the applied
            // settings.
            TerminalConfigManager.applyConfig(this);
            TerminalConfigManager.saveTerminalConfig(this);
        }
    }

    @Override
    public void m_7651_() {
        super.m_7651_();
        // Without this removal, markDirtyAndSync would keep syncing a terminal that is gone.
        loadedTerminals.remove(this);
    }

    // ====== NBT ======

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Saved data without TerminalUUID gets a new random id.
        if (tag.m_128441_("TerminalUUID")) {
            this.terminalUUID = tag.m_128461_("TerminalUUID");
        } else {
            this.terminalUUID = UUID.randomUUID().toString();
        }
        this.team = tag.m_128461_("Team");
        this.category = tag.m_128461_("Category");

        // The spawn point is read only when SpawnX exists. This mirrors m_183515_, which writes
        // the four spawn keys only for a non-null spawnPos.
        if (tag.m_128441_("SpawnX")) {
            this.spawnPos = new BlockPos(
                tag.m_128451_("SpawnX"),
                tag.m_128451_("SpawnY"),
                tag.m_128451_("SpawnZ")
            );
            this.spawnYaw = tag.m_128457_("SpawnYaw");
        } else {
            this.spawnPos = null;
            this.spawnYaw = 0.0f;
        }

        // Called after every field is read, so the config manager acts on the loaded id, team and
        // category.
        TerminalConfigManager.applyConfig(this);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128359_("TerminalUUID", terminalUUID);
        tag.m_128359_("Team", team);
        tag.m_128359_("Category", category);

        if (spawnPos != null) {
            tag.m_128405_("SpawnX", spawnPos.m_123341_());
            tag.m_128405_("SpawnY", spawnPos.m_123342_());
            tag.m_128405_("SpawnZ", spawnPos.m_123343_());
            tag.m_128350_("SpawnYaw", spawnYaw);
        }
    }

    // ====== GeoBlockEntity ======

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // 不注册动画控制器，只需要提供实例缓存
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    /**
     * Ignores its argument and returns the game time from f_58857_, or 0 when that is unset.
     */
    public double getTick(Object blockEntity) {
        return f_58857_ != null ? f_58857_.m_46467_() : 0.0D;
    }
}
