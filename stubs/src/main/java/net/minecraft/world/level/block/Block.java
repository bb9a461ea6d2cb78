// Stand-in for Minecraft 1.20.1 (net.minecraft.world.level.block): a block kind.
package net.minecraft.world.level.block;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraftforge.registries.ForgeRegistries;

public class Block extends BlockBehaviour {
    protected final StateDefinition<Block, BlockState> f_49792_;
    private BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        m_7926_(builder);
        f_49792_ = builder.create();
        defaultState = f_49792_.m_61090_();
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { }
    protected final void m_49959_(BlockState state) { defaultState = state; }
    public final BlockState m_49966_() { return defaultState; }
    public StateDefinition<Block, BlockState> m_49965_() { return f_49792_; }

    public BlockState m_5573_(BlockPlaceContext context) { return m_49966_(); }
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) { }
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) { }

    /** Drops what the block's loot table (data/<ns>/loot_tables/blocks/<id>.json) names, as item entities. */
    public static void m_49950_(BlockState state, Level level, BlockPos pos) {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        if (id == null) return;
        // Reads the table straight from the classpath and spawns one item for each plain
        // minecraft:item entry, ignoring rolls, conditions and functions, whereas Minecraft rolls
        // the table through the server's loot system.
        String path = "/data/" + id.m_135827_() + "/loot_tables/blocks/" + id.m_135815_() + ".json";
        try (InputStream in = Block.class.getResourceAsStream(path)) {
            if (in == null) return;
            JsonObject table = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement pool : table.getAsJsonArray("pools")) {
                for (JsonElement entry : pool.getAsJsonObject().getAsJsonArray("entries")) {
                    JsonObject e = entry.getAsJsonObject();
                    if (!"minecraft:item".equals(e.get("type").getAsString())) continue;
                    var item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(e.get("name").getAsString()));
                    if (item != null) {
                        // Items appear at the exact block centre, without Minecraft's random
                        // offset.
                        level.m_7967_(new ItemEntity(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, new ItemStack(item, 1)));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Bad loot table " + path, e);
        }
    }

    @Override public String toString() {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(this);
        return "Block{" + (id != null ? id : getClass().getSimpleName()) + "}";
    }
}
