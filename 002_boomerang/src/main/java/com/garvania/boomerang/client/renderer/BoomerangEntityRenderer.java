/*
 * Renders the flying boomerang entity as its item through the thrown-item renderer, at scale 1.0
 * and without full brightness.
 */
package com.garvania.boomerang.client.renderer;

import com.garvania.boomerang.entity.FlyingBoomerangEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;

public class BoomerangEntityRenderer extends ThrownItemRenderer<FlyingBoomerangEntity> {
    public BoomerangEntityRenderer(EntityRendererProvider.Context context) {
        super(context, 1.0F, false);
    }
}
