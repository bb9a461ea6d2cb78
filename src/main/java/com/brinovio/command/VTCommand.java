/*
 * Registers an operator-only /vt command tree that manages the vehicle stock and spawn point of a
 * TerminalBlockEntity. Every subcommand except detect first resolves a target terminal through
 * getTargetTerminal, which aborts the command with an error when none is found. Vehicle
 * identifiers come either from command arguments checked against PackParser, or from a looked-at
 * entity, read first through reflection on objects from the minecrafttransportsimulator package
 * and then from the entity's saved NBT. When an exact skin match fails, the skin names "default"
 * and empty (or a literal pair of quotes) are tried as each other's fallback. Each handler reports
 * through the command source and returns 1 on success, or 0 after it has sent an error.
 */
package com.brinovio.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.brinovio.block.entity.TerminalBlockEntity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import minecrafttransportsimulator.items.instances.ItemVehicle;
import minecrafttransportsimulator.packloading.PackParser;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Stateless holder of static handlers; nothing works until register is called with the server's
 * command dispatcher.
 */
public class VTCommand {

    /**
     * Integer bounds declared here are enforced by Brigadier before any handler runs: yaw lies in
     * -360..360, cooldown_seconds and max_stock are at least 1, and qty is at least 0. Because of
     * this, the handlers do not check these values again. setspawn has three forms: bare (the
     * player's own yaw), yaw only, or x y z yaw.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Each executes lambda returns the handler's result count, which is 1 for success and 0
        // when the handler has already sent an error message.
        dispatcher.register(Commands.m_82127_("vt")
                .requires(source -> source.m_6761_(2)) // Требуем прав админа (OP level 2)
                .then(Commands.m_82127_("setspawn")
                        .executes(context -> setSpawn(context.getSource(), null))
                        .then(Commands.m_82129_("yaw", IntegerArgumentType.integer(-360, 360))
                                .executes(context -> setSpawn(context.getSource(), (float)IntegerArgumentType.getInteger(context, "yaw")))
                        )
                        .then(Commands.m_82129_("x", IntegerArgumentType.integer())
                                .then(Commands.m_82129_("y", IntegerArgumentType.integer())
                                        .then(Commands.m_82129_("z", IntegerArgumentType.integer())
                                                .then(Commands.m_82129_("yaw", IntegerArgumentType.integer(-360, 360))
                                                        .executes(context -> setSpawnCoords(
                                                                context.getSource(),
                                                                IntegerArgumentType.getInteger(context, "x"),
                                                                IntegerArgumentType.getInteger(context, "y"),
                                                                IntegerArgumentType.getInteger(context, "z"),
                                                                IntegerArgumentType.getInteger(context, "yaw")
                                                        ))
                                                )
                                        )
                                )
                        )
                )
                .then(Commands.m_82127_("add_looked")
                        .then(Commands.m_82129_("cooldown_seconds", IntegerArgumentType.integer(1))
                                .then(Commands.m_82129_("max_stock", IntegerArgumentType.integer(1))
                                        .executes(context -> addLookedVehicle(
                                                context.getSource(),
                                                IntegerArgumentType.getInteger(context, "cooldown_seconds"),
                                                IntegerArgumentType.getInteger(context, "max_stock")
                                        ))
                                )
                        )
                )
                .then(Commands.m_82127_("add")
                        .then(Commands.m_82129_("vehicle_id", ResourceLocationArgument.m_106984_())
                                .then(Commands.m_82129_("skin_name", StringArgumentType.word())
                                        .then(Commands.m_82129_("cooldown_seconds", IntegerArgumentType.integer(1))
                                                .then(Commands.m_82129_("max_stock", IntegerArgumentType.integer(1))
                                                        .executes(context -> addVehicle(
                                                                context.getSource(),
                                                                ResourceLocationArgument.m_107011_(context, "vehicle_id"),
                                                                StringArgumentType.getString(context, "skin_name"),
                                                                IntegerArgumentType.getInteger(context, "cooldown_seconds"),
                                                                IntegerArgumentType.getInteger(context, "max_stock")
                                                        ))
                                                )
                                        )
                                )
                        )
                )
                .then(Commands.m_82127_("remove")
                        .then(Commands.m_82129_("vehicle_id", ResourceLocationArgument.m_106984_())
                                .then(Commands.m_82129_("skin_name", StringArgumentType.word())
                                        .executes(context -> removeVehicle(
                                                context.getSource(),
                                                ResourceLocationArgument.m_107011_(context, "vehicle_id"),
                                                StringArgumentType.getString(context, "skin_name")
                                        ))
                                )
                        )
                )
                .then(Commands.m_82127_("setstock")
                        .then(Commands.m_82129_("vehicle_id", ResourceLocationArgument.m_106984_())
                                .then(Commands.m_82129_("skin_name", StringArgumentType.word())
                                        .then(Commands.m_82129_("qty", IntegerArgumentType.integer(0))
                                                .executes(context -> setStock(
                                                        context.getSource(),
                                                        ResourceLocationArgument.m_107011_(context, "vehicle_id"),
                                                        StringArgumentType.getString(context, "skin_name"),
                                                        IntegerArgumentType.getInteger(context, "qty")
                                                ))
                                        )
                                )
                        )
                )
                .then(Commands.m_82127_("list")
                        .executes(context -> listVehicles(context.getSource()))
                )
                .then(Commands.m_82127_("info")
                        .executes(context -> showInfo(context.getSource()))
                )
                .then(Commands.m_82127_("detect")
                        .executes(context -> detectVehicle(context.getSource()))
                )
        );
    }

    /**
     * Returns the terminal under the player's gaze within 20 blocks. If there is none, it returns
     * the nearest terminal in a cube around the player. If that also fails, it throws, so the
     * calling handler stops before it changes anything.
     */
    private static TerminalBlockEntity getTargetTerminal(ServerPlayer player) throws CommandSyntaxException {
        double reach = 20.0;
        Vec3 eyePos = player.m_20299_(1.0F);
        Vec3 viewVec = player.m_20252_(1.0F);
        // The ray's end point is the eye position plus the view direction scaled by 20. For
        // example, an eye at (0, 65, 0) looking along +X ends at (20, 65, 0).
        Vec3 reachVec = eyePos.m_82520_(viewVec.f_82479_ * reach, viewVec.f_82480_ * reach, viewVec.f_82481_ * reach);

        // Fluid.NONE lets the ray pass through water and lava, so a terminal seen through a liquid
        // is still hit.
        ClipContext context = new ClipContext(eyePos, reachVec, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player);
        BlockHitResult hitResult = player.m_9236_().m_45547_(context);
        // A ray that hits nothing still yields a position near its end point. No terminal is found
        // there, so control falls through to the area scan below.
        BlockPos pos = hitResult.m_82425_();

        BlockEntity be = player.m_9236_().m_7702_(pos);
        if (be instanceof TerminalBlockEntity tbe) {
            return tbe;
        }

        TerminalBlockEntity nearest = null;
        double nearestDistSq = Double.MAX_VALUE;
        BlockPos playerPos = player.m_20183_();
        // The scan covers every position from -20 to +20 on each axis, which is 41³ = 68,921
        // block-entity lookups per call. The corners of this cube lie up to about 34.6 blocks
        // away.
        int radius = 20;

        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    BlockPos candidate = playerPos.m_7918_(x, y, z);
                    BlockEntity entity = player.m_9236_().m_7702_(candidate);
                    if (entity instanceof TerminalBlockEntity terminal) {
                        // Compares squared distances to block centres, so no square root is
                        // needed. The strict < keeps the first terminal found when two are equally
                        // near; iteration runs x, then y, then z, each ascending.
                        double d = player.m_20275_(candidate.m_123341_() + 0.5, candidate.m_123342_() + 0.5, candidate.m_123343_() + 0.5);
                        if (d < nearestDistSq) {
                            nearestDistSq = d;
                            nearest = terminal;
                        }
                    }
                }
            }
        }

        if (nearest != null) {
            return nearest;
        }

        // Thrown as a CommandSyntaxException, so Brigadier shows the message to the sender and the
        // handler body never continues.
        throw new SimpleCommandExceptionType(Component.m_237113_("§cПожалуйста, посмотрите на блок терминала или встаньте ближе (в пределах 20 блоков)!")).create();
    }

    /**
     * customYaw is a boxed Float, so that null can mark the bare "setspawn" form, which then uses
     * the player's current rotation.
     */
    private static int setSpawn(CommandSourceStack source, Float customYaw) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        TerminalBlockEntity tbe = getTargetTerminal(player);
        // Uses the player's integer block position, so the spawn point is snapped to a block
        // rather than the exact standing coordinates.
        BlockPos playerPos = player.m_20183_();
        float yaw = customYaw != null ? customYaw : player.m_146908_();

        tbe.setSpawnPoint(playerPos, yaw);
        source.m_288197_(() -> Component.m_237113_("§aТочка спавна установлена на X:" + playerPos.m_123341_() + " Y:" + playerPos.m_123342_() + " Z:" + playerPos.m_123343_() + " с направлением " + String.format("%.1f", yaw) + "°"), true);
        return 1;
    }

    /**
     * A terminal is still required even though the coordinates are explicit. The spawn point is
     * not checked against the terminal's location, so it may be anywhere.
     */
    private static int setSpawnCoords(CommandSourceStack source, int x, int y, int z, float yaw) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        TerminalBlockEntity tbe = getTargetTerminal(player);
        BlockPos spawnPos = new BlockPos(x, y, z);

        tbe.setSpawnPoint(spawnPos, yaw);
        source.m_288197_(() -> Component.m_237113_("§aТочка спавна установлена на X:" + x + " Y:" + y + " Z:" + z + " с направлением " + String.format("%.1f", yaw) + "°"), true);
        return 1;
    }

    /**
     * Splits the resource location into namespace and path. For example, "mypack:car" gives packID
     * "mypack" and systemName "car", while registryName keeps the full "mypack:car".
     */
    private static int addVehicle(CommandSourceStack source, ResourceLocation vehicleId, String skinName, int cooldownSeconds, int maxStock) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        TerminalBlockEntity tbe = getTargetTerminal(player);

        String registryName = vehicleId.toString();
        String packID = vehicleId.m_135827_();
        String systemName = vehicleId.m_135815_();

        // Пытаемся получить как есть
        ItemVehicle item = PackParser.getItem(packID, systemName, skinName) instanceof ItemVehicle found ? found : null;

        // Пытаемся исправить название скина по умолчанию
        String finalSkin = skinName;
        // Only one retry is made: "default" (in any case) retries with an empty skin, and an empty
        // skin or a literal pair of quotes retries with "default". Any other skin name gets no
        // second attempt.
        if (item == null) {
            if (skinName.equalsIgnoreCase("default")) {
                item = PackParser.getItem(packID, systemName, "") instanceof ItemVehicle found ? found : null;
                if (item != null) finalSkin = "";
            } else if (skinName.isEmpty() || skinName.equals("\"\"")) {
                item = PackParser.getItem(packID, systemName, "default") instanceof ItemVehicle found ? found : null;
                if (item != null) finalSkin = "default";
            }
        }

        // The error text shows the skin exactly as typed, not the fallback that was also tried.
        if (item == null) {
            source.m_81352_(Component.m_237113_("§cТехника с ID " + registryName + " и скином " + skinName + " не найдена в MTS!"));
            return 0;
        }

        // Stores the skin that was actually resolved, so later remove and setstock lookups must
        // match finalSkin rather than the typed name.
        tbe.addVehicle(registryName, finalSkin, cooldownSeconds, maxStock);
        
        // Falls back to the path part of the id when the pack item has no display name.
        String displayName = item.getItemName() != null ? item.getItemName() : systemName;
        // finalSkin is reassigned above, so the lambda cannot capture it; this effectively final
        // copy is captured instead.
        String skinToDisplay = finalSkin;
        source.m_288197_(() -> Component.m_237113_("§aТехника " + displayName + " успешно добавлена на склад (скин: '" + skinToDisplay + "')!"), true);
        return 1;
    }

    /**
     * The terminal is resolved before the entity lookup, so a missing terminal aborts the command
     * even if a vehicle is in view.
     */
    private static int addLookedVehicle(CommandSourceStack source, int cooldownSeconds, int maxStock) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        TerminalBlockEntity tbe = getTargetTerminal(player);

        Entity entity = getLookedAtEntity(player, 20.0);
        if (entity == null) {
            source.m_81352_(Component.m_237113_("§cПожалуйста, посмотрите на технику в мире (в пределах 20 блоков)!"));
            return 0;
        }

        // Сущность может быть обёрткой, поэтому объект MTS ищем через Reflection
        Object mtsEntity = entity.getClass().getName().startsWith("minecrafttransportsimulator") ? entity : getMtsEntityReflectively(entity);
        // The entity itself is used when its class lives in the minecrafttransportsimulator
        // package. Otherwise its first such field holding an "Entity" object is used. Each id part
        // stays null until some source supplies it.
        String packID = null;
        String systemName = null;
        String subName = null;

        if (mtsEntity != null) {
            // Field names are matched without regard to case, so a field called "packID" matches
            // "packid".
            packID = findStringReflectively(mtsEntity, "packid", 0);
            systemName = findStringReflectively(mtsEntity, "systemname", 0);
            subName = findStringReflectively(mtsEntity, "subname", 0);
        }
        
        // Если Reflection не помог, пробуем прочитать из сырого NBT
        CompoundTag nbt = new CompoundTag();
        // The entity is always serialised, even when reflection found all three values, because
        // the full tag text is stored with the vehicle below.
        entity.m_20240_(nbt);
        // The NBT search only fills values that reflection left null. It takes the first matching
        // string tag in depth-first order.
        if (packID == null) packID = getNBTStringValueRecursive(nbt, "packid");
        if (systemName == null) systemName = getNBTStringValueRecursive(nbt, "systemname");
        if (subName == null) subName = getNBTStringValueRecursive(nbt, "subname");

        if (packID != null && systemName != null) {
            String registryName = packID + ":" + systemName;
            // A missing sub-name is stored as an empty skin. This is the same form the "default"
            // fallback of addVehicle resolves to.
            String finalSkin = subName != null ? subName : "";
            String nbtString = nbt.toString();

            // The five-argument overload also receives the entity's serialised tag text. The
            // four-argument form used by "add" does not.
            tbe.addVehicle(registryName, finalSkin, cooldownSeconds, maxStock, nbtString);
            String displayName = systemName;
            source.m_288197_(() -> Component.m_237113_("§aТехника " + displayName + " с вашими обвесами успешно добавлена на склад (скин: '" + finalSkin + "')!"), true);
            return 1;
        } else {
            source.m_81352_(Component.m_237113_("§cНе удалось определить ID транспорта. Убедитесь, что вы смотрите на технику MTS."));
            return 0;
        }
    }

    /**
     * Tries an exact match on id and skin first, then one fallback skin using the same
     * "default"/empty pairing as addVehicle.
     */
    private static int removeVehicle(CommandSourceStack source, ResourceLocation vehicleId, String skinName) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        TerminalBlockEntity tbe = getTargetTerminal(player);

        String registryName = vehicleId.toString();
        boolean removed = tbe.removeVehicle(registryName, skinName);
        String finalSkin = skinName;

        if (!removed) {
            if (skinName.equalsIgnoreCase("default")) {
                finalSkin = "";
                removed = tbe.removeVehicle(registryName, finalSkin);
            } else if (skinName.isEmpty() || skinName.equals("\"\"")) {
                finalSkin = "default";
                removed = tbe.removeVehicle(registryName, finalSkin);
            }
        }

        if (removed) {
            // Copied into an effectively final local because finalSkin may be reassigned.
            String removedSkin = finalSkin;
            source.m_288197_(() -> Component.m_237113_("§aТехника " + registryName + " (скин: '" + removedSkin + "') удалена из терминала!"), true);
            return 1;
        } else {
            source.m_81352_(Component.m_237113_("§cТехника с таким ID и скином не найдена в терминале!"));
            return 0;
        }
    }

    /**
     * Confirms that the id and skin pair exists before calling setVehicleStock, so an unknown pair
     * produces an error instead of a silent no-op. qty is not compared with maxStock here.
     */
    private static int setStock(CommandSourceStack source, ResourceLocation vehicleId, String skinName, int qty) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        TerminalBlockEntity tbe = getTargetTerminal(player);

        String registryName = vehicleId.toString();
        boolean found = false;
        String finalSkin = skinName;

        for (TerminalBlockEntity.VehicleStock vs : tbe.getVehicles()) {
            // The match is exact and case-sensitive on both fields; only the fallback branch
            // relaxes the skin.
            if (vs.registryName.equals(registryName) && vs.subName.equals(skinName)) {
                found = true;
                break;
            }
        }

        if (!found) {
            // The fallback pairs are the same as in addVehicle and removeVehicle: "default" tries
            // an empty sub-name, and an empty name or a literal pair of quotes tries "default".
            if (skinName.equalsIgnoreCase("default")) {
                for (TerminalBlockEntity.VehicleStock vs : tbe.getVehicles()) {
                    if (vs.registryName.equals(registryName) && vs.subName.equals("")) {
                        finalSkin = "";
                        found = true;
                        break;
                    }
                }
            } else if (skinName.isEmpty() || skinName.equals("\"\"")) {
                for (TerminalBlockEntity.VehicleStock vs : tbe.getVehicles()) {
                    if (vs.registryName.equals(registryName) && vs.subName.equals("default")) {
                        finalSkin = "default";
                        found = true;
                        break;
                    }
                }
            }
        }

        if (found) {
            tbe.setVehicleStock(registryName, finalSkin, qty);
            String usedSkin = finalSkin;
            source.m_288197_(() -> Component.m_237113_("§aЗапас для " + registryName + " (скин: '" + usedSkin + "') установлен на " + qty), true);
            return 1;
        } else {
            source.m_81352_(Component.m_237113_("§cТехника с таким ID и скином не найдена в терминале!"));
            return 0;
        }
    }

    /**
     * Prints a header with the terminal's team and category, followed by one line per stock entry
     * in the order returned by getVehicles.
     */
    private static int listVehicles(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        TerminalBlockEntity tbe = getTargetTerminal(player);

        source.m_288197_(() -> Component.m_237113_("§e--- Техника в терминале (" + tbe.getTeam() + " - " + tbe.getCategory() + ") ---"), false);
        if (tbe.getVehicles().isEmpty()) {
            source.m_288197_(() -> Component.m_237113_("§7Терминал пуст"), false);
        } else {
            for (TerminalBlockEntity.VehicleStock vs : tbe.getVehicles()) {
                String status = vs.currentStock + "/" + vs.maxStock;
                // The cooldown text appears only while stock is below the maximum. Ticks are
                // converted at 20 per second with integer division, so 1190 ticks shows as 59s.
                String cooldown = (vs.currentStock < vs.maxStock) ? " (Кулдаун: " + (vs.cooldownTicks / 20) + "с)" : "";
                // Each loop iteration has its own vs, so every lambda captures its own entry.
                source.m_288197_(() -> Component.m_237113_("§f- §a" + vs.registryName + " §7(скин: " + vs.subName + ") - Запас: §b" + status + cooldown), false);
            }
        }
        return 1;
    }

    private static int showInfo(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        TerminalBlockEntity tbe = getTargetTerminal(player);

        source.m_288197_(() -> Component.m_237113_("§e--- Информация о терминале ---"), false);
        source.m_288197_(() -> Component.m_237113_("§fКоманда: §b" + tbe.getTeam()), false);
        source.m_288197_(() -> Component.m_237113_("§fКатегория: §b" + tbe.getCategory()), false);
        BlockPos sp = tbe.getSpawnPos();
        // A terminal without a configured spawn point returns null here, and the "not configured"
        // line is shown instead.
        if (sp != null) {
            source.m_288197_(() -> Component.m_237113_("§fТочка спавна: §aX:" + sp.m_123341_() + " Y:" + sp.m_123342_() + " Z:" + sp.m_123343_() + " (Направление: " + String.format("%.1f", tbe.getSpawnYaw()) + "°)"), false);
        } else {
            source.m_288197_(() -> Component.m_237113_("§fТочка спавна: §cне настроена"), false);
        }
        return 1;
    }

    /**
     * A diagnostic that needs no terminal and uses a shorter 8-block reach. It returns 1 even when
     * the vehicle id cannot be determined; that failure is reported only as an error message.
     */
    private static int detectVehicle(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        Entity entity = getLookedAtEntity(player, 8.0);
        if (entity == null) {
            source.m_81352_(Component.m_237113_("§cПожалуйста, посмотрите на технику в мире (в пределах 8 блоков)!"));
            return 0;
        }

        CompoundTag nbt = new CompoundTag();
        entity.m_20240_(nbt);

        List<String> foundInfo = new ArrayList<>();
        // Collects every string tag together with its dotted path. For example, a list "parts"
        // whose first compound holds "packID" produces the line "parts.[0].packID: …".
        scanNBTForVehicleData(nbt, "", foundInfo);

        source.m_288197_(() -> Component.m_237113_("§e=== Анализ сущности в фокусе ==="), false);
        source.m_288197_(() -> Component.m_237113_("§fКласс сущности: §b" + entity.getClass().getSimpleName()), false);
        source.m_288197_(() -> Component.m_237113_("§fТип сущности: §b" + entity.m_6095_().toString()), false);
        
        // Пытаемся вытащить данные из класса MTS и через рефлексию
        Object mtsEntity = entity.getClass().getName().startsWith("minecrafttransportsimulator") ? entity : getMtsEntityReflectively(entity);
        
        String packID = null;
        String systemName = null;
        String subName = null;

        if (mtsEntity != null) {
            packID = findStringReflectively(mtsEntity, "packid", 0);
            systemName = findStringReflectively(mtsEntity, "systemname", 0);
            subName = findStringReflectively(mtsEntity, "subname", 0);
        }
        
        // Если Reflection не помог, проверяем сохраненный NBT
        if (packID == null) packID = getNBTStringValueRecursive(nbt, "packid");
        if (systemName == null) systemName = getNBTStringValueRecursive(nbt, "systemname");
        if (subName == null) subName = getNBTStringValueRecursive(nbt, "subname");

        // Reflection is run again here so that the fields line shows what reflection alone found.
        // A part is shown as null whenever reflection missed it, even if the NBT search supplied
        // it.
        if (mtsEntity != null) {
            String mtsClassName = mtsEntity.getClass().getSimpleName();
            source.m_288197_(() -> Component.m_237113_("§fMTS класс: §b" + mtsClassName), false);
            
            // Дополнительная проверка через reflection-поиск в обернутых объектах напрямую для сообщения
            String fPack = findStringReflectively(mtsEntity, "packid", 0);
            String fSys = findStringReflectively(mtsEntity, "systemname", 0);
            String fSub = findStringReflectively(mtsEntity, "subname", 0);
            source.m_288197_(() -> Component.m_237113_("§fДанные из полей: pack=" + fPack + ", system=" + fSys + ", sub=" + fSub), false);
        }

        if (foundInfo.isEmpty()) {
            source.m_288197_(() -> Component.m_237113_("§7Не удалось найти строковые теги NBT."), false);
        } else {
            source.m_288197_(() -> Component.m_237113_("§eСтроковые NBT-параметры сущности:"), false);
            // Output is capped at 20 lines. For example, 27 collected tags show 20 lines followed
            // by "and 7 more".
            int limit = Math.min(foundInfo.size(), 20); // Ограничим выводимые данные
            for (int i = 0; i < limit; i++) {
                String infoLine = foundInfo.get(i);
                source.m_288197_(() -> Component.m_237113_(infoLine), false);
            }
            if (foundInfo.size() > 20) {
                source.m_288197_(() -> Component.m_237113_("§7... и ещё " + (foundInfo.size() - 20) + " строковых тегов в NBT."), false);
            }
        }

        // Формируем рекомендуемую команду
        if (packID != null && systemName != null) {
            boolean fallbackUsed = false;
            // A blank sub-name becomes "default" so that the suggested command has a skin word.
            // addVehicle will retry with an empty skin if "default" is not found.
            if (subName == null || subName.trim().isEmpty()) {
                subName = "default";
                fallbackUsed = true;
            }

            // The suggestion uses a cooldown of 60 seconds and a maximum stock of 3.
            String cmd = "/vt add " + packID + ":" + systemName + " " + subName + " 60 3";
            source.m_288197_(() -> Component.m_237113_("§aРекомендуемая команда добавления в терминал:"), false);
            source.m_288197_(() -> Component.m_237113_("§d" + cmd), false);
            if (fallbackUsed) {
                source.m_288197_(() -> Component.m_237113_("§e(Внимание: Название скина не найдено в NBT или полях, использовано 'default'. Замените его на нужное, если скин отличается)"), false);
            }
        } else {
            source.m_81352_(Component.m_237113_("§cНе удалось определить ID транспорта."));
        }

        // Always returns 1, whether or not an id was found.
        return 1;
    }

    // Вспомогательные методы

    private static Entity getLookedAtEntity(ServerPlayer player, double reach) {
        // Picks the nearest entity along the eye ray, up to reach blocks away, within a search box
        // built around the player's box and the ray's path.
        Vec3 eyePos = player.m_20299_(1.0F);
        Vec3 viewVec = player.m_20252_(1.0F);
        Vec3 reachVec = eyePos.m_82520_(viewVec.f_82479_ * reach, viewVec.f_82480_ * reach, viewVec.f_82481_ * reach);
        AABB aabb = player.m_20191_().m_82369_(viewVec.m_82490_(reach)).m_82377_(1.0, 1.0, 1.0);

        // Spectators and non-pickable entities are skipped. The distance limit is passed squared,
        // so a reach of 20 becomes 400.
        EntityHitResult hitResult = ProjectileUtil.m_37287_(
                player, eyePos, reachVec, aabb,
                entity -> !entity.m_5833_() && entity.m_6087_(),
                reach * reach
        );
        // Returns null when no entity meets the filter within range.
        return hitResult != null ? hitResult.m_82443_() : null;
    }

    /**
     * Walks the wrapper's class chain and stops at the first java.lang class. For each class it
     * checks declared fields whose declared type is in the minecrafttransportsimulator package,
     * and returns the first non-null value whose class name contains "Entity". A field that cannot
     * be read is skipped. Java does not guarantee the order of getDeclaredFields.
     */
    private static Object getMtsEntityReflectively(Object wrapper) {
        if (wrapper == null) return null;
        Class<?> current = wrapper.getClass();
        while (current != null && !current.getName().startsWith("java.lang")) {
            for (Field field : current.getDeclaredFields()) {
                if (field.getType().getName().startsWith("minecrafttransportsimulator")) {
                    field.setAccessible(true);
                    try {
                        Object val = field.get(wrapper);
                        if (val != null && val.getClass().getName().contains("Entity")) {
                            return val;
                        }
                    } catch (Exception ignored) {}
                }
            }
            current = current.getSuperclass();
        }
        return null;
    }

    /**
     * Returns the first String field, at any class level, whose name matches fieldName without
     * regard to case. It then descends into field values whose class is in the
     * minecrafttransportsimulator package. The depth cap allows levels 0 to 3, which also bounds
     * the search if objects refer to each other in a cycle.
     */
    private static String findStringReflectively(Object obj, String fieldName, int depth) {
        if (obj == null || depth > 3) return null;
        Class<?> current = obj.getClass();
        while (current != null && !current.getName().startsWith("java.lang")) {
            for (Field field : current.getDeclaredFields()) {
                field.setAccessible(true);
                try {
                    Object val = field.get(obj);
                    // A null String field fails the instanceof test, so the search continues past
                    // it instead of returning null early.
                    if (val instanceof String && field.getName().toLowerCase().equals(fieldName.toLowerCase())) {
                        return (String) val;
                    }
                    // Within each class, the recursion runs in field order, so a matching field
                    // nested in an earlier object wins over a direct match declared later.
                    if (val != null && val.getClass().getName().startsWith("minecrafttransportsimulator")) {
                        String res = findStringReflectively(val, fieldName, depth + 1);
                        if (res != null) return res;
                    }
                } catch (Exception ignored) {}
            }
            current = current.getSuperclass();
        }
        return null;
    }

    /**
     * Appends one formatted line per string tag to found. Compound keys extend the prefix with
     * "key.", and list elements extend it with "[i].". Other tag types are ignored.
     */
    private static void scanNBTForVehicleData(Tag tag, String prefix, List<String> found) {
        if (tag instanceof CompoundTag compound) {
            for (String key : compound.m_128431_()) {
                Tag child = compound.m_128423_(key);
                if (child != null) {
                    if (child.m_7060_() == 8) { // String tag id
                        // Only reached for tag id 8, so the getter returns the real value rather
                        // than an empty default.
                        String value = compound.m_128461_(key);
                        found.add("§7- " + prefix + key + ": §a" + value);
                    } else if (child.m_7060_() == 10 || child.m_7060_() == 9) { // Compound or List
                        scanNBTForVehicleData(child, prefix + key + ".", found);
                    }
                }
            }
        } else if (tag instanceof ListTag list) {
            for (int i = 0; i < list.size(); i++) {
                scanNBTForVehicleData(list.get(i), prefix + "[" + i + "].", found);
            }
        }
    }

    /**
     * Only the tag's keys are lowercased, so callers must pass the key to find already in
     * lowercase, as the "packid", "systemname" and "subname" calls do.
     */
    private static String getNBTStringValueRecursive(Tag tag, String lowerKeyToFind) {
        if (tag instanceof CompoundTag compound) {
            for (String key : compound.m_128431_()) {
                Tag child = compound.m_128423_(key);
                if (child != null) {
                    if (child.m_7060_() == 8) { // String
                        // The search is depth-first, so a match inside an earlier nested compound
                        // wins over a top-level key visited later. Key order follows the
                        // compound's key set.
                        if (key.toLowerCase().equals(lowerKeyToFind)) {
                            return compound.m_128461_(key);
                        }
                    } else if (child.m_7060_() == 10 || child.m_7060_() == 9) { // Compound or List
                        String val = getNBTStringValueRecursive(child, lowerKeyToFind);
                        if (val != null) return val;
                    }
                }
            }
        } else if (tag instanceof ListTag list) {
            for (int i = 0; i < list.size(); i++) {
                String val = getNBTStringValueRecursive(list.get(i), lowerKeyToFind);
                if (val != null) return val;
            }
        }
        // Null means no string tag with that key exists anywhere in the tree, including in an
        // empty compound or list.
        return null;
    }
}
