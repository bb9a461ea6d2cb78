// Stand-in for the vehicle mod's InterfaceRender (mcinterface1201): the shared GUI render buffer.
package mcinterface1201;

import net.minecraft.client.renderer.MultiBufferSource;

public class InterfaceRender {
    public static MultiBufferSource.BufferSource renderBuffer = new MultiBufferSource.BufferSource();
}
