// Stand-in for the vehicle mod's gun packet (minecrafttransportsimulator.packets.instances): a reload told to clients.
package minecrafttransportsimulator.packets.instances;

import minecrafttransportsimulator.entities.instances.PartGun;
import minecrafttransportsimulator.items.instances.ItemBullet;
import minecrafttransportsimulator.packets.components.APacketBase;

public class PacketPartGun extends APacketBase {
    public final PartGun gun;
    public final ItemBullet bullet;
    public final int bulletCount;

    public PacketPartGun(PartGun gun, ItemBullet bullet, int bulletCount) {
        this.gun = gun;
        this.bullet = bullet;
        this.bulletCount = bulletCount;
    }
}
