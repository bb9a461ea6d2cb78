// Stand-in for the vehicle mod's 3D point (minecrafttransportsimulator.baseclasses): a mutable x/y/z vector.
package minecrafttransportsimulator.baseclasses;

public class Point3D {
    public double x, y, z;

    public Point3D() {}
    public Point3D(double x, double y, double z) { set(x, y, z); }

    public Point3D set(double x, double y, double z) { this.x = x; this.y = y; this.z = z; return this; }
    public Point3D set(Point3D o) { return set(o.x, o.y, o.z); }
}
