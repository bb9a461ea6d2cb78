package com.brinovio.client.model;

import com.brinovio.block.entity.RepairContainerBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * GeckoLib model for the repair container. It uses the same geometry and texture from the
 * "brinovio" namespace for every instance.
 */
public class ContainerModel extends GeoModel<RepairContainerBlockEntity> {
    @Override
    public ResourceLocation getModelResource(RepairContainerBlockEntity animatable) {
        return new ResourceLocation("brinovio", "geo/container.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(RepairContainerBlockEntity animatable) {
        return new ResourceLocation("brinovio", "textures/block/container.png");
    }

    @Override
    public ResourceLocation getAnimationResource(RepairContainerBlockEntity animatable) {
        return null; // No animations
    }
}
