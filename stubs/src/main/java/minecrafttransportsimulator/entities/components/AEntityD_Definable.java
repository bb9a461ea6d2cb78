// Stand-in for the vehicle mod's pack-defined entity (minecrafttransportsimulator.entities.components): definition, skin, damage.
package minecrafttransportsimulator.entities.components;

import minecrafttransportsimulator.baseclasses.ComputedVariable;
import minecrafttransportsimulator.items.components.AItemSubTyped;
import minecrafttransportsimulator.jsondefs.AJSONItem;
import minecrafttransportsimulator.jsondefs.JSONSubDefinition;
import minecrafttransportsimulator.mcinterface.IWrapperNBT;
import minecrafttransportsimulator.mcinterface.IWrapperWorld;

public abstract class AEntityD_Definable<T extends AJSONItem> extends AEntityB_Existing {
    public final T definition;
    public final JSONSubDefinition subDefinition;
    public final ComputedVariable damageVar = new ComputedVariable();

    protected AEntityD_Definable(IWrapperWorld world, AItemSubTyped<T> item, IWrapperNBT data) {
        super(world);
        definition = item.definition;
        subDefinition = item.subDefinition;
        if (data != null) damageVar.setTo(data.getDouble("damage"), false);
    }

    @Override public void save(IWrapperNBT data) {
        data.setString("packID", definition.packID);
        data.setString("systemName", definition.systemName);
        data.setString("subName", subDefinition.subName);
        data.setDouble("damage", damageVar.getValue());
    }
}
