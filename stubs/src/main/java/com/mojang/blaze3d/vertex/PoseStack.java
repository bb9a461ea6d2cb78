// Stand-in for Mojang's PoseStack (com.mojang.blaze3d.vertex): the matrix stack handed to renderers.
package com.mojang.blaze3d.vertex;

public class PoseStack {
}
