// Host example: its words for what the vehicle mod and a fight do in the game (vehicle, sit, wear).
package host;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import mcinterface1201.BuilderEntityExisting;
import mcinterface1201.WrapperPlayer;
import mcinterface1201.WrapperWorld;
import minecrafttransportsimulator.baseclasses.Point3D;
import minecrafttransportsimulator.entities.instances.APart;
import minecrafttransportsimulator.entities.instances.EntityVehicleF_Physics;
import minecrafttransportsimulator.entities.instances.PartGroundDevice;
import minecrafttransportsimulator.entities.instances.PartGun;
import minecrafttransportsimulator.entities.instances.PartSeat;
import minecrafttransportsimulator.items.instances.ItemVehicle;
import minecrafttransportsimulator.mcinterface.IWrapperNBT;
import minecrafttransportsimulator.mcinterface.InterfaceManager;
import minecrafttransportsimulator.packloading.PackParser;
import net.minecraft.world.entity.Entity;

class Vehicles {
    private final Host host;

    Vehicles(Host host) {
        this.host = host;
        PackParser.loadPack("/example_pack.json");
    }

    List<String> act(String[] w) {
        List<String> out = new ArrayList<>();
        if (w[0].equals("vehicle")) {
            String[] id = w[1].split(":");
            boolean skinGiven = w.length > 2 && !w[2].matches("-?[0-9.]+");
            int at = skinGiven ? 3 : 2;
            ItemVehicle item = PackParser.getItem(id[0], id[1], skinGiven ? w[2] : "");
            if (item == null && !skinGiven) item = PackParser.getItem(id[0], id[1], "default");
            if (item == null) { out.add("no such vehicle in the packs: " + String.join(" ", w)); return out; }
            WrapperWorld world = WrapperWorld.getWrapperFor(host.level);
            WrapperPlayer placer = WrapperPlayer.getWrapperFor(host.player);
            IWrapperNBT data = InterfaceManager.coreInterface.getNewNBTWrapper();
            item.repair(data);
            EntityVehicleF_Physics vehicle = new EntityVehicleF_Physics(world, placer, item, data);
            vehicle.position.set(Double.parseDouble(w[at]), Double.parseDouble(w[at + 1]), Double.parseDouble(w[at + 2]));
            vehicle.prevPosition.set(vehicle.position);
            vehicle.orientation.setToAngles(new Point3D(0, w.length > at + 3 ? Double.parseDouble(w[at + 3]) : 0, 0));
            vehicle.prevOrientation.set(vehicle.orientation);
            // The vehicle is spawned straight at the typed coordinates and yaw, rather than placed
            // by a player using the vehicle item on a block, as in the game.
            world.spawnEntity(vehicle);
            vehicle.addPartsPostAddition(placer, null);
            return out;
        }
        EntityVehicleF_Physics vehicle = nearest();
        if (vehicle == null) { out.add("no vehicle in the level"); return out; }
        if (w[0].equals("sit")) {
            for (APart part : vehicle.allParts) {
                if (part instanceof PartSeat seat && seat.rider == null) {
                    seat.setRider(WrapperPlayer.getWrapperFor(host.player), true);
                    return out;
                }
            }
            out.add("no free seat");
        } else {
            vehicle.damageVar.setTo(vehicle.definition.general.health * 0.6, false);
            boolean flattened = false;
            APart taken = null;
            for (APart part : new ArrayList<>(vehicle.allParts)) {
                part.damageVar.setTo(part.definition.general.health * 0.5, false);
                if (part instanceof PartGroundDevice wheel) {
                    if (taken == null) taken = wheel;
                    else if (!flattened) { wheel.setFlatState(true); flattened = true; }
                }
                if (part instanceof PartGun gun) gun.fireUntilEmpty();
            }
            if (taken != null) vehicle.removePart(taken);
            if (vehicle.fuelTank != null) vehicle.fuelTank.drain(vehicle.fuelTank.getFluidLevel(), true);
        }
        return out;
    }

    /** The vehicle of the BuilderEntityExisting nearest to the player, read from its private field as the mod does. */
    private EntityVehicleF_Physics nearest() {
        EntityVehicleF_Physics best = null;
        double bestDist = Double.MAX_VALUE;
        Field f;
        try {
            f = BuilderEntityExisting.class.getDeclaredField("entity");
            f.setAccessible(true);
        } catch (NoSuchFieldException ex) {
            throw new IllegalStateException(ex);
        }
        for (Entity e : host.level.entities()) {
            if (!(e instanceof BuilderEntityExisting builder)) continue;
            try {
                double d = e.m_20275_(host.player.m_20185_(), host.player.m_20186_(), host.player.m_20189_());
                if (f.get(builder) instanceof EntityVehicleF_Physics v && d < bestDist) { best = v; bestDist = d; }
            } catch (IllegalAccessException ex) {
                throw new IllegalStateException(ex);
            }
        }
        return best;
    }
}
