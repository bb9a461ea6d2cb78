// Stand-in for Minecraft 1.20.1 (net.minecraft.world.phys.shapes): a block shape as a list of boxes.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.phys.AABB;

public class VoxelShape {
    final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) { this.boxes = boxes; }

    /**
     * Returns the backing list, where Minecraft builds a new one.
     */
    public List<AABB> m_83299_() { return boxes; }
    public boolean m_83281_() { return boxes.isEmpty(); }

    public VoxelShape m_83216_(double x, double y, double z) {
        List<AABB> moved = new ArrayList<>();
        for (AABB b : boxes) moved.add(b.m_82386_(x, y, z));
        return new VoxelShape(moved);
    }
}
