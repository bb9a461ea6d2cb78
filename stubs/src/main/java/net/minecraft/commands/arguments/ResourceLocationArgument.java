// Stand-in for Minecraft 1.20.1 (net.minecraft.commands.arguments): a command argument "ns:path" or "path".
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;

public class ResourceLocationArgument implements ArgumentType<ResourceLocation> {
    public static ResourceLocationArgument m_106984_() { return new ResourceLocationArgument(); }

    public static ResourceLocation m_107011_(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, ResourceLocation.class);
    }

    @Override
    public ResourceLocation parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && "0123456789abcdefghijklmnopqrstuvwxyz_.-:/".indexOf(reader.peek()) >= 0) reader.skip();
        String id = reader.getString().substring(start, reader.getCursor());
        // An empty ID throws here, whereas Minecraft reads it as the minecraft namespace with an
        // empty path.
        ResourceLocation location = id.isEmpty() ? null : ResourceLocation.m_135820_(id);
        if (location == null) {
            reader.setCursor(start);
            throw reader.error("Invalid ID");
        }
        return location;
    }
}
