// Stand-in for the vehicle mod's NBT wrapper (mcinterface1201): IWrapperNBT over a CompoundTag.
package mcinterface1201;

import java.util.List;

import minecrafttransportsimulator.baseclasses.Point3D;
import minecrafttransportsimulator.mcinterface.IWrapperNBT;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public class WrapperNBT implements IWrapperNBT {
    public final CompoundTag tag;

    public WrapperNBT() { this(new CompoundTag()); }
    public WrapperNBT(CompoundTag tag) { this.tag = tag; }

    @Override public String getString(String key) { return tag.m_128461_(key); }
    @Override public void setString(String key, String value) { tag.m_128359_(key, value); }
    @Override public int getInteger(String key) { return tag.m_128451_(key); }
    @Override public void setInteger(String key, int value) { tag.m_128405_(key, value); }
    @Override public double getDouble(String key) { return tag.m_128459_(key); }
    @Override public void setDouble(String key, double value) { tag.m_128347_(key, value); }

    @Override public void setPoint3d(String key, Point3D value) {
        CompoundTag point = new CompoundTag();
        point.m_128347_("x", value.x);
        point.m_128347_("y", value.y);
        point.m_128347_("z", value.z);
        tag.m_128365_(key, point);
    }

    @Override public IWrapperNBT getData(String key) { return tag.m_128425_(key, 10) ? new WrapperNBT(tag.m_128469_(key)) : null; }
    @Override public void setData(String key, IWrapperNBT value) { tag.m_128365_(key, ((WrapperNBT) value).tag); }

    @Override public void setDataList(String key, List<IWrapperNBT> values) {
        ListTag list = new ListTag();
        for (IWrapperNBT value : values) list.add(((WrapperNBT) value).tag);
        tag.m_128365_(key, list);
    }
}
