// Stand-in for the vehicle mod's vehicle (minecrafttransportsimulator.entities.instances): parts in slots, a fuel tank, save data.
package minecrafttransportsimulator.entities.instances;

import java.util.ArrayList;
import java.util.List;

import minecrafttransportsimulator.entities.components.AEntityD_Definable;
import minecrafttransportsimulator.items.components.AItemPart;
import minecrafttransportsimulator.items.instances.ItemVehicle;
import minecrafttransportsimulator.jsondefs.JSONPartDefinition;
import minecrafttransportsimulator.jsondefs.JSONVehicle;
import minecrafttransportsimulator.mcinterface.IWrapperItemStack;
import minecrafttransportsimulator.mcinterface.IWrapperNBT;
import minecrafttransportsimulator.mcinterface.IWrapperPlayer;
import minecrafttransportsimulator.mcinterface.IWrapperWorld;
import minecrafttransportsimulator.mcinterface.InterfaceManager;
import minecrafttransportsimulator.packloading.PackParser;

public class EntityVehicleF_Physics extends AEntityD_Definable<JSONVehicle> {
    /** Parts in the vehicle's own slots; allParts would add parts' sub-parts, which the stand-in does not place. */
    public final List<APart> parts = new ArrayList<>(), allParts = new ArrayList<>();
    public final List<PartEngine> engines = new ArrayList<>();
    public final EntityFluidTank fuelTank;

    public EntityVehicleF_Physics(IWrapperWorld world, IWrapperPlayer placingPlayer, ItemVehicle item, IWrapperNBT data) {
        super(world, item, data);
        fuelTank = new EntityFluidTank(definition.motorized != null ? definition.motorized.fuelCapacity : 0, data != null ? data.getData("fuelTank") : null);
    }

    /** Places the parts saved in data as part_<slot>, or with null data each slot's default part. */
    public void addPartsPostAddition(IWrapperPlayer placingPlayer, IWrapperNBT data) {
        for (int i = 0; i < definition.parts.size(); i++) {
            if (data != null) {
                IWrapperNBT partData = data.getData("part_" + i);
                if (partData == null) continue;
                AItemPart item = PackParser.getItem(partData.getString("packID"), partData.getString("systemName"), partData.getString("subName"));
                if (item != null) addPart(item, i, partData, false);
            } else {
                JSONPartDefinition slot = definition.parts.get(i);
                String name = slot.defaultPart;
                if ((name == null || name.isEmpty()) && slot.conditionalDefaultParts != null && !slot.conditionalDefaultParts.isEmpty()) name = slot.conditionalDefaultParts.values().iterator().next();
                String[] id = name == null ? new String[0] : name.split(":");
                if (id.length != 2) continue;
                AItemPart item = PackParser.getItem(id[0], id[1], "");
                if (item == null) item = PackParser.getItem(id[0], id[1], "default");
                if (item != null) addPart(item, i, null, false);
            }
        }
    }

    /** Places the stack's part, with the stack's data, in the slot; null if it is not a part, the slot is taken or does not take its type. */
    public APart addPartFromStack(IWrapperItemStack stack, IWrapperPlayer player, int slotIndex, boolean bypassSlotChecks, boolean ignored) {
        return stack.getItem() instanceof AItemPart item ? addPart(item, slotIndex, stack.getData(), bypassSlotChecks) : null;
    }

    private APart addPart(AItemPart item, int slot, IWrapperNBT data, boolean bypassSlotChecks) {
        if (slot < 0 || slot >= definition.parts.size()) return null;
        for (APart part : parts) if (part.placementSlot == slot) return null;
        List<String> types = definition.parts.get(slot).types;
        if (!bypassSlotChecks && (types == null || !types.contains(item.definition.generic.type))) return null;
        APart part = item.createPart(this, slot, data);
        parts.add(part);
        allParts.add(part);
        if (part instanceof PartEngine engine) engines.add(engine);
        return part;
    }

    /** Takes the part off; a seat's rider leaves it. */
    public void removePart(APart part) {
        parts.remove(part);
        allParts.remove(part);
        engines.remove(part);
        if (part instanceof PartSeat seat) seat.setRider(null, true);
    }

    @Override public void update() {
        super.update();
        for (APart part : new ArrayList<>(allParts)) part.update();
    }

    /** Ids and hull damage first, then place and turn, the tank, and each part as a "parts" entry and as "part_<slot>". */
    @Override public void save(IWrapperNBT data) {
        super.save(data);
        data.setString("UUID", uniqueUUID);
        data.setPoint3d("position", position);
        data.setPoint3d("motion", motion);
        data.setPoint3d("rotation", orientation.angles);
        IWrapperNBT tankData = InterfaceManager.coreInterface.getNewNBTWrapper();
        fuelTank.save(tankData);
        data.setData("fuelTank", tankData);
        List<IWrapperNBT> partList = new ArrayList<>();
        for (APart part : parts) {
            IWrapperNBT entry = InterfaceManager.coreInterface.getNewNBTWrapper(), slotData = InterfaceManager.coreInterface.getNewNBTWrapper();
            part.save(entry);
            part.save(slotData);
            partList.add(entry);
            data.setData("part_" + part.placementSlot, slotData);
        }
        data.setDataList("parts", partList);
    }
}
