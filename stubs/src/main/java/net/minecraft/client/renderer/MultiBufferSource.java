// Stand-in for Minecraft's MultiBufferSource (net.minecraft.client.renderer): where render types get their buffers.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
    class BufferSource implements MultiBufferSource {
    }
}
