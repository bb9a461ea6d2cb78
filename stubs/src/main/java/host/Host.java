// Host example: plays Minecraft and Forge for the mod, and no more. It boots the mod as Forge would
// (annotation scan, registry and setup events, commands), keeps one level and one player, and reads
// what the player does from standard input. Game folder: system property host.gameDir (default run/).
package host;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import minecrafttransportsimulator.guis.components.AGUIBase;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Team;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

public class Host {
    public final List<Class<?>> subscribers = new ArrayList<>();
    public final ServerLevel level = new ServerLevel();
    public final ServerPlayer player = new ServerPlayer(level);
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    public final Minecraft minecraft = new Minecraft();
    private final Map<Object, BlockEntityRenderer<BlockEntity>> renderers = new HashMap<>();
    private final EntityRenderersEvent.RegisterRenderers rendererEvent = new EntityRenderersEvent.RegisterRenderers();
    private final Vehicles vehicles;
    private final long tickMillis = Long.getLong("host.tickMillis", 50);
    private int mouseX, mouseY;

    public static void main(String[] args) throws Exception {
        Host host = boot();
        System.out.println("Host ready: game folder " + FMLPaths.GAMEDIR.get() + "; type a line, or quit.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            if (line.isBlank()) continue;
            host.run(line.trim()).forEach(System.out::println);
        }
        host.shutdown();
    }

    /** Starts the game: mod construction, registries, setup, commands, the level and the player. */
    public static Host boot() throws Exception {
        // Unlike the game, which boots once per process, this can boot again in the same JVM, so
        // the registries, the Forge bus and the open input GUI are reset first.
        for (var registry : List.of(ForgeRegistries.BLOCKS, ForgeRegistries.ITEMS, ForgeRegistries.BLOCK_ENTITY_TYPES)) {
            ((ForgeRegistry<?>) registry).clear();
        }
        MinecraftForge.EVENT_BUS = new EventBus();
        AGUIBase.activeInputGUI = null;
        return new Host();
    }

    private Host() throws Exception {
        IEventBus modBus = FMLJavaModLoadingContext.begin().getModEventBus();
        List<Class<?>> annotated = scanModClasses();
        for (Class<?> c : annotated) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null) continue;
            // Client and server in one: subscribers of either side (Dist) are registered, each on its bus.
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
            subscribers.add(c);
        }
        List<Object> mods = new ArrayList<>();
        for (Class<?> c : annotated) {
            if (c.isAnnotationPresent(Mod.class)) mods.add(c.getConstructor().newInstance());
        }
        if (mods.isEmpty()) throw new IllegalStateException("No @Mod class found in the compiled mod");
        registerVanilla();
        modBus.post(new RegisterEvent(ForgeRegistries.BLOCKS));
        modBus.post(new RegisterEvent(ForgeRegistries.ITEMS));
        modBus.post(new RegisterEvent(ForgeRegistries.BLOCK_ENTITY_TYPES));
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new FMLClientSetupEvent());
        modBus.post(rendererEvent);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        vehicles = new Vehicles(this);
        player.m_7678_(0.5, 0, 0.5, 0, 0);
        level.m_7967_(player);
        SimpleChannel.localPlayer = player;
        minecraft.f_91073_ = level;
        minecraft.f_91074_ = player;
        loadWorld();
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent());
    }

    /** Vanilla blocks a player can place too (stone to block a spawn area). */
    private static void registerVanilla() {
        var vanilla = new RegisterEvent(ForgeRegistries.BLOCKS);
        vanilla.register(ForgeRegistries.BLOCKS, new ResourceLocation("air"), () -> Blocks.f_50016_);
        vanilla.register(ForgeRegistries.BLOCKS, new ResourceLocation("stone"), () -> Blocks.f_50069_);
    }

    /** Classes of the directory that holds META-INF/mods.toml, with a Forge loading annotation. */
    private static List<Class<?>> scanModClasses() throws IOException, URISyntaxException {
        Path root = Path.of(Host.class.getResource("/META-INF/mods.toml").toURI()).getParent().getParent();
        List<Class<?>> found = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(p).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
                try {
                    Class<?> c = Class.forName(name, false, Host.class.getClassLoader());
                    if (c.isAnnotationPresent(Mod.class) || c.isAnnotationPresent(Mod.EventBusSubscriber.class)) found.add(c);
                } catch (Throwable ignored) { }
            }
        }
        return found;
    }

    /** Runs one line as the player and returns what the console prints for it. */
    public List<String> run(String line) {
        List<String> out = new ArrayList<>();
        try {
            if (line.startsWith("/")) command(line.substring(1));
            else act(line.split("\\s+"), out);
        } catch (CommandSyntaxException e) {
            player.m_213846_(Component.m_237113_("§c" + e.getMessage()));
        } catch (RuntimeException e) {
            out.add("error: " + e);
        }
        for (String m : player.messages) out.add("> " + m.replaceAll("§.", ""));
        player.messages.clear();
        out.addAll(frame());
        return out;
    }

    private void command(String text) throws CommandSyntaxException {
        // Every command runs at permission level 4, whatever level the player has, where in the
        // game a player's command source carries that player's own permission level.
        dispatcher.execute(text, new CommandSourceStack(player, 4));
    }

    private void act(String[] w, List<String> out) {
        switch (w[0]) {
            case "place" -> place(w[1], pos(w, 2), out);
            case "break" -> breakBlock(pos(w, 1));
            case "use" -> {
                BlockPos pos = pos(w, 1);
                BlockState state = level.m_8055_(pos);
                // The hit is always the top face at the block's centre, however the player is
                // looking, where the game passes the point and face that the player's aim actually
                // struck.
                state.m_60734_().m_6227_(state, level, pos, player, InteractionHand.MAIN_HAND,
                        new BlockHitResult(new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5), Direction.UP, pos, false));
            }
            case "tp" -> player.m_7678_(d(w[1]), d(w[2]), d(w[3]), w.length > 4 ? (float) d(w[4]) : player.m_146908_(),
                    w.length > 5 ? (float) d(w[5]) : player.m_146909_());
            case "look" -> look(new Vec3(d(w[1]), d(w[2]), d(w[3])));
            case "team" -> player.setTeam(w.length > 1 ? new Team(w[1]) : null);
            case "tick" -> tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
            case "click" -> {
                mouseX = Integer.parseInt(w[1]);
                mouseY = Integer.parseInt(w[2]);
                // Only the screen's own click handler runs here, always as button 0, and no Forge
                // mouse events are posted, unlike the game, which posts them around a screen
                // click.
                if (minecraft.f_91080_ != null) minecraft.f_91080_.m_6375_(mouseX, mouseY, 0);
            }
            case "scroll" -> {
                if (minecraft.f_91080_ != null && !MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseScrolled.Pre(minecraft.f_91080_, d(w[1])))) {
                    minecraft.f_91080_.m_6050_(mouseX, mouseY, d(w[1]));
                }
            }
            case "vehicle", "sit", "wear" -> out.addAll(vehicles.act(w));
            default -> out.add("unknown word: " + w[0]);
        }
    }

    private static double d(String s) { return Double.parseDouble(s); }

    private static BlockPos pos(String[] w, int at) {
        return new BlockPos(Integer.parseInt(w[at]), Integer.parseInt(w[at + 1]), Integer.parseInt(w[at + 2]));
    }

    private void place(String name, BlockPos pos, List<String> out) {
        boolean modBlock = !name.contains(":") && ForgeRegistries.BLOCKS.getValue(new ResourceLocation("brinovio", name)) != null;
        ResourceLocation id = new ResourceLocation(modBlock ? "brinovio:" + name : name);
        Item item = ForgeRegistries.ITEMS.getValue(id);
        Block block = item instanceof BlockItem bi ? bi.m_40614_() : ForgeRegistries.BLOCKS.getValue(id);
        if (block == null) { out.add("no such block: " + id); return; }
        // Any block but air is refused, so grass or water cannot be placed over as they can be in
        // the game.
        if (!level.m_8055_(pos).m_60795_()) { out.add("cannot place: " + pos + " is not empty"); return; }
        // The stack is made from nothing and never taken from the player's inventory, so placing
        // costs no item in any game mode.
        ItemStack stack = new ItemStack(item, 1);
        BlockState state = block.m_5573_(new BlockPlaceContext(player));
        level.m_7731_(pos, state, 3);
        block.m_6402_(level, pos, state, player, stack);
    }

    private void breakBlock(BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) return;
        // Drops are rolled without the held tool or the block entity, and Block.destroy is not
        // called, unlike a player's break in the game.
        state.m_60734_().m_5707_(level, pos, state, player);
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        if (!player.m_7500_()) Block.m_49950_(state, level, pos);
    }

    private void look(Vec3 target) {
        Vec3 eye = player.m_20299_(1.0F);
        double dx = target.f_82479_ - eye.f_82479_, dy = target.f_82480_ - eye.f_82480_, dz = target.f_82481_ - eye.f_82481_;
        player.m_146922_((float) Math.toDegrees(Math.atan2(-dx, dz)));
        player.m_146926_((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
    }

    /** n server ticks at 20 per second: the game time, then every entity, then every block entity ticker. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            long start = System.currentTimeMillis();
            level.advanceTime();
            for (Entity e : new ArrayList<>(level.entities())) e.m_8119_();
            for (BlockEntity be : new ArrayList<>(level.blockEntities().values())) {
                if (be.m_58901_() || !(be.m_58900_().m_60734_() instanceof EntityBlock eb)) continue;
                @SuppressWarnings("unchecked")
                BlockEntityTicker<BlockEntity> ticker = (BlockEntityTicker<BlockEntity>) eb.m_142354_(level, be.m_58900_(), be.m_58903_());
                if (ticker != null) ticker.m_155252_(level, be.m_58899_(), be.m_58900_(), be);
            }
            long left = tickMillis - (System.currentTimeMillis() - start);
            if (left > 0) {
                try { Thread.sleep(left); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
            }
        }
    }

    /** One client frame: the open screen, or the look hit and the HUD, then each block entity renderer. */
    public List<String> frame() {
        minecraft.drawn.clear();
        GuiGraphics graphics = new GuiGraphics(minecraft, new MultiBufferSource.BufferSource());
        // With a screen open, only the screen draws and the look hit keeps its last value, whereas
        // the game picks every frame and draws the HUD under the screen.
        if (minecraft.f_91080_ != null) {
            minecraft.f_91080_.m_88315_(graphics, mouseX, mouseY, 0);
        } else {
            Vec3 eye = player.m_20299_(1.0F);
            minecraft.f_91077_ = level.m_45547_(new ClipContext(eye, eye.m_82549_(player.m_20252_(1.0F).m_82490_(4.5)),
                    ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
            MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
        }
        List<String> out = new ArrayList<>();
        for (String d : minecraft.drawn) out.add((minecraft.f_91080_ != null ? "screen: " : "hud: ") + d);
        minecraft.drawn.clear();
        for (BlockEntity be : level.blockEntities().values()) {
            BlockEntityRenderer<BlockEntity> r = renderer(be);
            // Each renderer gets partial tick 0, one fixed packed light value rather than the
            // light at its block, and a fresh pose stack with no move to the block. There is no
            // culling by distance or view, unlike the game's block entity rendering.
            if (r != null) r.m_6922_(be, 0, new PoseStack(), new MultiBufferSource.BufferSource(), 0xF000F0, 0);
        }
        for (String d : minecraft.drawn) out.add("world: " + d);
        return out;
    }

    @SuppressWarnings("unchecked")
    private BlockEntityRenderer<BlockEntity> renderer(BlockEntity be) {
        return renderers.computeIfAbsent(be.m_58903_(), type -> {
            var provider = (BlockEntityRendererProvider<BlockEntity>) rendererEvent.blockEntityRenderers.get(type);
            return provider == null ? null : provider.m_173570_(new BlockEntityRendererProvider.Context());
        });
    }

    private Path worldFile() { return FMLPaths.GAMEDIR.get().resolve("world.snbt"); }

    /** Saves the placed blocks and block entities, then unloads them, as a server stop does. */
    public void shutdown() throws IOException {
        ListTag blocks = new ListTag();
        for (var e : level.blocks().entrySet()) {
            CompoundTag b = new CompoundTag();
            b.m_128405_("x", e.getKey().m_123341_());
            b.m_128405_("y", e.getKey().m_123342_());
            b.m_128405_("z", e.getKey().m_123343_());
            b.m_128359_("id", String.valueOf(ForgeRegistries.BLOCKS.getKey(e.getValue().m_60734_())));
            CompoundTag props = new CompoundTag();
            e.getValue().m_61148_().forEach((p, v) -> props.m_128359_(p.m_61708_(), v.toString()));
            b.m_128365_("props", props);
            BlockEntity be = level.m_7702_(e.getKey());
            if (be != null) b.m_128365_("be", be.m_187480_());
            blocks.add(b);
        }
        CompoundTag world = new CompoundTag();
        world.m_128365_("blocks", blocks);
        Files.createDirectories(worldFile().getParent());
        Files.writeString(worldFile(), world.toString());
        for (BlockEntity be : new ArrayList<>(level.blockEntities().values())) be.m_7651_();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void loadWorld() throws IOException, CommandSyntaxException {
        if (!Files.exists(worldFile())) return;
        for (Tag t : TagParser.m_129359_(Files.readString(worldFile())).m_128437_("blocks", 10)) {
            CompoundTag b = (CompoundTag) t;
            Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(b.m_128461_("id")));
            if (block == null) continue;
            BlockState state = block.m_49966_();
            for (Property p : block.m_49965_().m_61092_()) {
                String v = b.m_128469_("props").m_128461_(p.m_61708_());
                for (Object value : p.m_6908_()) if (value.toString().equals(v)) state = state.m_61124_(p, (Comparable) value);
            }
            BlockPos pos = new BlockPos(b.m_128451_("x"), b.m_128451_("y"), b.m_128451_("z"));
            level.blocks().put(pos, state);
            if (block instanceof EntityBlock eb && b.m_128441_("be")) {
                BlockEntity be = eb.m_142194_(pos, state);
                be.m_142466_(b.m_128469_("be"));
                level.m_151523_(be);
            }
        }
    }
}
