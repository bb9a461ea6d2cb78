/*
 * GeckoLib model for the terminal block, with fixed geometry, a texture chosen from the block
 * entity's team, and no animation file.
 */
package com.brinovio.client.model;

import com.brinovio.block.entity.TerminalBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class TerminalModel extends GeoModel<TerminalBlockEntity> {
    @Override
    public ResourceLocation getModelResource(TerminalBlockEntity animatable) {
        return new ResourceLocation("brinovio", "geo/terminal.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(TerminalBlockEntity animatable) {
        // Only a team of RED in any letter case gets the red texture; every other value falls back
        // to blue.
        String textureName = animatable.getTeam().equalsIgnoreCase("RED") ? "red_terminal" : "blue_terminal";
        return new ResourceLocation("brinovio", "textures/block/" + textureName + ".png");
    }

    @Override
    public ResourceLocation getAnimationResource(TerminalBlockEntity animatable) {
        return null;
    }
}
