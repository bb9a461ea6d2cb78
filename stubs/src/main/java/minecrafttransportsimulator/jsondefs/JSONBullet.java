// Stand-in for the vehicle mod's bullet definition (minecrafttransportsimulator.jsondefs): rounds per item and calibre.
package minecrafttransportsimulator.jsondefs;

public class JSONBullet extends AJSONItem {
    public Bullet bullet;

    public static class Bullet {
        public int quantity;
        public float diameter, caseLength;
    }
}
