// Stand-in for Blaze3D's PoseStack: nothing is rendered here, so transforms are accepted and dropped.
package com.mojang.blaze3d.vertex;

public class PoseStack {
    public void pushPose() { }

    public void popPose() { }

    public void translate(float x, float y, float z) { }

    public void scale(float x, float y, float z) { }
}
