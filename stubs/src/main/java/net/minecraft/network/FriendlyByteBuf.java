// Stand-in for Minecraft 1.20.1 (net.minecraft.network): a packet buffer over a netty ByteBuf.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import net.minecraft.core.BlockPos;

public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) { this.source = source; }

    public FriendlyByteBuf writeInt(int v) { source.writeInt(v); return this; }
    public FriendlyByteBuf writeFloat(float v) { source.writeFloat(v); return this; }
    public FriendlyByteBuf writeBoolean(boolean v) { source.writeBoolean(v); return this; }
    public int readInt() { return source.readInt(); }
    public float readFloat() { return source.readFloat(); }
    public boolean readBoolean() { return source.readBoolean(); }
    public int readableBytes() { return source.readableBytes(); }

    public FriendlyByteBuf m_130064_(BlockPos pos) { source.writeLong(pos.m_121878_()); return this; }
    public BlockPos m_130135_() { return BlockPos.m_122022_(source.readLong()); }

    public FriendlyByteBuf m_130130_(int value) {
        while ((value & -128) != 0) {
            source.writeByte(value & 127 | 128);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    public int m_130242_() {
        int value = 0, shift = 0;
        byte b;
        do {
            b = source.readByte();
            value |= (b & 127) << shift;
            shift += 7;
            if (shift > 35) throw new IllegalStateException("VarInt too big");
        } while ((b & 128) != 0);
        return value;
    }

    /**
     * Checks only the byte count; Minecraft also rejects strings over 32767 characters.
     */
    public FriendlyByteBuf m_130070_(String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > 32767 * 3) throw new IllegalStateException("String too big (was " + bytes.length + " bytes encoded)");
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    /**
     * Bounds the length only by the readable bytes; Minecraft caps it at 32767 characters and
     * three times that in bytes.
     */
    public String m_130277_() {
        int length = m_130242_();
        if (length < 0 || length > source.readableBytes()) throw new IllegalStateException("Bad string length " + length);
        byte[] bytes = new byte[length];
        source.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
