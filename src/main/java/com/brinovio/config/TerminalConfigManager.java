/*
 * Keeps terminal settings and team-wide vehicle stock in one JSON file and mirrors them in static
 * memory. load() reads the file into fileData, moving an older flat layout into the current one,
 * and then builds live VehicleStock lists keyed by upper-case TEAM_CATEGORY. Terminals read and
 * change those live lists through getSharedVehicles, while tickSharedStates restocks them over
 * time. save() copies the live lists back into fileData before writing, so call load() before
 * anything else and note that a missing file is created empty.
 */
package com.brinovio.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.brinovio.block.entity.TerminalBlockEntity;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.loading.FMLPaths;

public class TerminalConfigManager {
    /**
     * Pretty printing keeps the file readable when edited by hand, and the same instance serves
     * every read and write.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final File CONFIG_FILE = new File(FMLPaths.CONFIGDIR.get().toFile(), "brinovio.json");

    // ── Per-block persistent config ──────────────────────────
    public static class TerminalConfig {
        public String team = "";
        public String category = "";
        public BlockPosConfig spawnPos = null;
        public float spawnYaw = 0f;
        /**
         * Only the legacy migration reads this field, which then sets it to null; Gson leaves null
         * fields out by default, so migrated entries no longer carry it.
         */
        public List<VehicleConfig> vehicles = null;
    }

    public static class BlockPosConfig {
        public int x, y, z;
        public BlockPosConfig(BlockPos pos) { this.x = pos.m_123341_(); this.y = pos.m_123342_(); this.z = pos.m_123343_(); }
        public BlockPos toBlockPos() { return new BlockPos(x, y, z); }
    }

    public static class VehicleConfig {
        public String registryName;
        public String subName;
        public int maxStock;
        public int cooldownSeconds;

        public VehicleConfig(String registryName, String subName, int maxStock, int cooldownSeconds) {
            this.registryName = registryName;
            this.subName = subName;
            this.maxStock = maxStock;
            this.cooldownSeconds = cooldownSeconds;
        }
    }

    // ── Global Shared State Config ──────────────────────────
    public static class ConfigFileFormat {
        public Map<String, TerminalConfig> terminals = new HashMap<>();
        /**
         * Keys are upper-cased team and category joined by an underscore, for example "RED_TANKS".
         */
        public Map<String, SharedStateConfig> sharedStates = new HashMap<>(); // Key: TEAM_CATEGORY
    }

    public static class SharedStateConfig {
        public List<SharedVehicleConfig> vehicles = new ArrayList<>();
    }

    public static class SharedVehicleConfig {
        public String registryName;
        public String subName;
        public int maxStock;
        public int cooldownDurationTicks;
        public String nbtString;

        /**
         * Leaves nbtString null, which is the value stored when a vehicle has no extra NBT.
         */
        public SharedVehicleConfig(String registryName, String subName, int maxStock, int cooldownDurationTicks) {
            this(registryName, subName, maxStock, cooldownDurationTicks, null);
        }

        public SharedVehicleConfig(String registryName, String subName, int maxStock, int cooldownDurationTicks, String nbtString) {
            this.registryName = registryName;
            this.subName = subName;
            this.maxStock = maxStock;
            this.cooldownDurationTicks = cooldownDurationTicks;
            this.nbtString = nbtString;
        }
    }

    /**
     * In-memory copy of the whole file; load() replaces it and save() writes it out.
     */
    private static ConfigFileFormat fileData = new ConfigFileFormat();
    /**
     * These lists are the objects terminals change directly, so the tick logic, save() and callers
     * share one instance per key.
     */
    private static final Map<String, List<TerminalBlockEntity.VehicleStock>> sharedStateVehicles = new HashMap<>();

    public static void load() {
        if (!CONFIG_FILE.exists()) { save(); return; }
        try (FileReader reader = new FileReader(CONFIG_FILE)) {
            // The first pass reads the file as an untyped map only to detect which layout it uses,
            // and the typed passes below reopen the file.
            Type genericType = new TypeToken<Map<String, Object>>(){}.getType();
            Map<String, Object> rawMap = GSON.fromJson(reader, genericType);

            if (rawMap != null) {
                // Either top-level key marks the current layout; any other shape is treated as a
                // map from terminal UUID to TerminalConfig.
                if (rawMap.containsKey("terminals") || rawMap.containsKey("sharedStates")) {
                    try (FileReader newReader = new FileReader(CONFIG_FILE)) {
                        ConfigFileFormat loaded = GSON.fromJson(newReader, ConfigFileFormat.class);
                        if (loaded != null) {
                            fileData = loaded;
                        }
                    }
                } else {
                    // Legacy format migration: per-terminal vehicle lists move into shared states
                    try (FileReader oldReader = new FileReader(CONFIG_FILE)) {
                        Type oldType = new TypeToken<Map<String, TerminalConfig>>(){}.getType();
                        Map<String, TerminalConfig> oldConfigs = GSON.fromJson(oldReader, oldType);
                        if (oldConfigs != null) {
                            fileData = new ConfigFileFormat();
                            fileData.terminals = oldConfigs;

                            for (Map.Entry<String, TerminalConfig> entry : oldConfigs.entrySet()) {
                                TerminalConfig oldTc = entry.getValue();
                                if (oldTc.team != null && !oldTc.team.isEmpty() && oldTc.category != null && !oldTc.category.isEmpty()) {
                                    // Upper-casing merges terminals whose team or category differ
                                    // only in case, for example "red"/"Tanks" and "RED"/"tanks"
                                    // both becoming "RED_TANKS".
                                    String key = (oldTc.team + "_" + oldTc.category).toUpperCase();
                                    SharedStateConfig ssc = fileData.sharedStates.computeIfAbsent(key, k -> new SharedStateConfig());
                                    if (oldTc.vehicles != null) {
                                        for (VehicleConfig vc : oldTc.vehicles) {
                                            // An entry with no subName is the vehicle's empty skin.
                                            if (vc.subName == null) vc.subName = "";
                                            boolean exists = false;
                                            for (SharedVehicleConfig svc : ssc.vehicles) {
                                                // Registry name plus subName identifies a vehicle,
                                                // so when several terminals in one team and category
                                                // list the same vehicle, the first entry found wins
                                                // and later limits are dropped.
                                                if (svc.registryName.equals(vc.registryName) && svc.subName.equals(vc.subName)) {
                                                    exists = true; break;
                                                }
                                            }
                                            if (!exists) {
                                                // Seconds are turned into ticks at 20 per second, so
                                                // 30 seconds becomes 600 ticks.
                                                ssc.vehicles.add(new SharedVehicleConfig(vc.registryName, vc.subName, vc.maxStock, vc.cooldownSeconds * 20));
                                            }
                                        }
                                        oldTc.vehicles = null;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // On any failure fileData keeps whatever it held before, and the null checks below
            // still run.
            e.printStackTrace();
            // The file that failed to load is copied aside, as the next save writes over it.
            try { Files.copy(CONFIG_FILE.toPath(), new File(CONFIG_FILE.getPath() + ".bak").toPath(), StandardCopyOption.REPLACE_EXISTING); } catch (Exception ignored) {}
        }

        // A file containing explicit nulls would leave these maps null, so they are replaced
        // before use.
        if (fileData.terminals == null) fileData.terminals = new HashMap<>();
        if (fileData.sharedStates == null) fileData.sharedStates = new HashMap<>();

        sharedStateVehicles.clear();
        for (Map.Entry<String, SharedStateConfig> entry : fileData.sharedStates.entrySet()) {
            List<TerminalBlockEntity.VehicleStock> list = new ArrayList<>();
            for (SharedVehicleConfig svc : entry.getValue().vehicles) {
                // Stocks start full on load
                TerminalBlockEntity.VehicleStock vs = new TerminalBlockEntity.VehicleStock(
                        svc.registryName, svc.subName, svc.maxStock, svc.maxStock, svc.cooldownDurationTicks, svc.nbtString);
                // With cooldown at 0 and stock full, nothing counts down until a unit is taken.
                vs.cooldownTicks = 0;
                list.add(vs);
            }
            // Upper-casing again keeps hand-edited keys in line with the keys getSharedVehicles
            // builds.
            sharedStateVehicles.put(entry.getKey().toUpperCase(), list);
        }
    }

    public static void save() {
        try {
            if (fileData.sharedStates == null) {
                fileData.sharedStates = new HashMap<>();
            }

            // Each live list replaces the stored vehicle list for its key, so removals since load
            // are written too; stored keys with no live list are written unchanged.
            for (Map.Entry<String, List<TerminalBlockEntity.VehicleStock>> entry : sharedStateVehicles.entrySet()) {
                SharedStateConfig ssc = fileData.sharedStates.computeIfAbsent(entry.getKey(), k -> new SharedStateConfig());
                ssc.vehicles.clear();
                for (TerminalBlockEntity.VehicleStock vs : entry.getValue()) {
                    ssc.vehicles.add(new SharedVehicleConfig(vs.registryName, vs.subName, vs.maxStock, vs.cooldownDurationTicks, vs.nbtString));
                }
            }

            // The config directory may not exist on a fresh install, and FileWriter would fail
            // without it.
            if (!CONFIG_FILE.getParentFile().exists()) CONFIG_FILE.getParentFile().mkdirs();
            try (FileWriter writer = new FileWriter(CONFIG_FILE)) {
                GSON.toJson(fileData, writer);
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * On a miss this stores a new empty entry in fileData, which reaches the file only on the next
     * save().
     */
    public static TerminalConfig getConfig(String uuid) { return fileData.terminals.computeIfAbsent(uuid, k -> new TerminalConfig()); }

    public static void saveTerminalConfig(TerminalBlockEntity tbe) {
        String uuid = tbe.getTerminalUUID();
        // A terminal without a UUID has no key to be stored under, so nothing is recorded or
        // written.
        if (uuid == null || uuid.isEmpty()) return;
        TerminalConfig config = getConfig(uuid);
        config.team     = tbe.getTeam();
        config.category = tbe.getCategory();
        config.spawnPos = tbe.getSpawnPos() != null ? new BlockPosConfig(tbe.getSpawnPos()) : null;
        config.spawnYaw = tbe.getSpawnYaw();
        // Every call rewrites the whole file, shared stock lists included.
        save();
    }

    public static void applyConfig(TerminalBlockEntity tbe) {
        String uuid = tbe.getTerminalUUID();
        if (uuid == null || uuid.isEmpty()) return;
        TerminalConfig config = fileData.terminals.get(uuid);
        // An unknown UUID leaves the terminal as it is and, unlike getConfig, adds no entry.
        if (config == null) return;
        tbe.setSpawnPosAndYawDirect(config.spawnPos != null ? config.spawnPos.toBlockPos() : null, config.spawnYaw);
    }

    // ── Shared Vehicles Methods ──────────────────────────
    public static List<TerminalBlockEntity.VehicleStock> getSharedVehicles(String team, String category) {
        // A blank team or category gets a fresh list that is never stored, so changes to it are
        // not shared, ticked or saved.
        if (team == null || team.isEmpty() || category == null || category.isEmpty()) return new ArrayList<>();
        String key = (team + "_" + category).toUpperCase();
        // On a miss an empty live list is registered and a matching entry is added to fileData, so
        // the next save() writes the key even before any vehicle is added.
        return sharedStateVehicles.computeIfAbsent(key, k -> {
            if (fileData.sharedStates == null) fileData.sharedStates = new HashMap<>();
            fileData.sharedStates.computeIfAbsent(k, x -> new SharedStateConfig());
            return new ArrayList<>();
        });
    }

    public static void tickSharedStates(Level level) {
        boolean anyStateDirty = false;

        for (Map.Entry<String, List<TerminalBlockEntity.VehicleStock>> entry : sharedStateVehicles.entrySet()) {
            boolean stateDirty = false;
            for (TerminalBlockEntity.VehicleStock vs : entry.getValue()) {
                // Only units below their maximum count down, so a full stock leaves its timer
                // untouched.
                if (vs.currentStock < vs.maxStock) {
                    // Decrementing before the check means a timer at 0 restocks on the very next
                    // tick; one at 3 restocks on the third tick, after 2, 1 and 0, and then
                    // restarts at the full duration.
                    vs.cooldownTicks--;
                    if (vs.cooldownTicks <= 0) {
                        vs.currentStock++;
                        vs.cooldownTicks = vs.cooldownDurationTicks;
                        stateDirty = true;
                    }
                }
            }
            if (stateDirty) {
                anyStateDirty = true;
                // The key is split back into team and category for the sync call, and only a key
                // that yields exactly two parts triggers it.
                String[] parts = entry.getKey().split("_");
                if (parts.length == 2) {
                    TerminalBlockEntity.markDirtyAndSync(parts[0], parts[1]);
                }
            }
        }
        // The file is written at most once per tick, however many states restocked.
        if (anyStateDirty) {
            save(); // Persist restocked counts
        }
    }
}
