// Stand-in for the vehicle mod's NBT wrapper (minecrafttransportsimulator.mcinterface): keyed values and sub-data.
package minecrafttransportsimulator.mcinterface;

import java.util.List;

import minecrafttransportsimulator.baseclasses.Point3D;

public interface IWrapperNBT {
    String getString(String key);
    void setString(String key, String value);
    int getInteger(String key);
    void setInteger(String key, int value);
    double getDouble(String key);
    void setDouble(String key, double value);
    void setPoint3d(String key, Point3D value);
    /** Null when absent. */
    IWrapperNBT getData(String key);
    void setData(String key, IWrapperNBT value);
    void setDataList(String key, List<IWrapperNBT> values);
}
