// Stand-in for the vehicle mod's gun part (minecrafttransportsimulator.entities.instances): loaded rounds, reloads, firing.
package minecrafttransportsimulator.entities.instances;

import java.util.ArrayList;
import java.util.List;

import minecrafttransportsimulator.items.components.AItemPart;
import minecrafttransportsimulator.items.instances.ItemBullet;
import minecrafttransportsimulator.jsondefs.JSONPart;
import minecrafttransportsimulator.mcinterface.IWrapperNBT;
import minecrafttransportsimulator.packloading.PackParser;

public class PartGun extends APart {
    public enum GunState { ACTIVE, FIRING_REQUESTED, FIRING_CURRENTLY }

    public GunState state = GunState.ACTIVE;
    public ItemBullet lastLoadedBullet;
    public boolean isReloading;
    private int loadedBulletCount;
    private int reloadingBulletCount;
    private int reloadTicksLeft;
    /** The vehicle's feeding crates, refreshed each update. */
    private final List<PartInteractable> connectedCrates = new ArrayList<>();
    private long lastMillisecondFired;
    private boolean firedSinceUpdate;

    public PartGun(EntityVehicleF_Physics vehicle, AItemPart item, int slot, IWrapperNBT data) {
        super(vehicle, item, slot, data);
        if (data != null) {
            loadedBulletCount = data.getInteger("loadedBulletCount");
            String[] bullet = data.getString("lastLoadedBullet").split(":", 3);
            if (bullet.length == 3) lastLoadedBullet = PackParser.getItem(bullet[0], bullet[1], bullet[2]);
        }
    }

    /** Starts loading count rounds of the bullet; they are in the gun after the definition's reload time. */
    public void setReloadVars(ItemBullet bullet, int count) {
        lastLoadedBullet = bullet;
        reloadingBulletCount = count;
        reloadTicksLeft = definition.gun.reloadTime;
        isReloading = true;
    }

    /** Fires every loaded round (a burst held until the gun is empty). */
    public void fireUntilEmpty() {
        if (loadedBulletCount <= 0) return;
        loadedBulletCount = 0;
        lastMillisecondFired = System.currentTimeMillis();
        state = GunState.FIRING_CURRENTLY;
        firedSinceUpdate = true;
    }

    @Override public void update() {
        super.update();
        if (isReloading && --reloadTicksLeft <= 0) {
            loadedBulletCount += reloadingBulletCount;
            reloadingBulletCount = 0;
            isReloading = false;
        }
        // The state rests on the first update with no shot since the previous one.
        if (!firedSinceUpdate && state == GunState.FIRING_CURRENTLY) state = GunState.ACTIVE;
        firedSinceUpdate = false;
        connectedCrates.clear();
        for (APart part : vehicle.allParts) {
            if (part instanceof PartInteractable crate && crate.definition.interactable.interactionType == JSONPart.InteractableComponentType.CRATE && crate.definition.interactable.feedsVehicles) connectedCrates.add(crate);
        }
    }

    @Override public void save(IWrapperNBT data) {
        super.save(data);
        data.setInteger("loadedBulletCount", loadedBulletCount);
        if (lastLoadedBullet != null) data.setString("lastLoadedBullet", lastLoadedBullet.definition.packID + ":" + lastLoadedBullet.definition.systemName + ":" + lastLoadedBullet.subDefinition.subName);
    }
}
