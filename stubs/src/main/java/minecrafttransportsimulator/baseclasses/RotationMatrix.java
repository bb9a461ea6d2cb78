// Stand-in for the vehicle mod's rotation (minecrafttransportsimulator.baseclasses): a 3x3 matrix from pitch/yaw/roll degrees.
package minecrafttransportsimulator.baseclasses;

public class RotationMatrix {
    /** x pitch, y yaw, z roll, in degrees. */
    public final Point3D angles = new Point3D();
    /** Row-major 3x3; rotation applied yaw (Y), then pitch (X), then roll (Z). */
    public final double[] m = {1, 0, 0, 0, 1, 0, 0, 0, 1};

    public RotationMatrix setToAngles(Point3D a) {
        angles.set(a);
        double p = Math.toRadians(a.x), yw = Math.toRadians(a.y), r = Math.toRadians(a.z);
        double[] ry = {Math.cos(yw), 0, Math.sin(yw), 0, 1, 0, -Math.sin(yw), 0, Math.cos(yw)};
        double[] rx = {1, 0, 0, 0, Math.cos(p), -Math.sin(p), 0, Math.sin(p), Math.cos(p)};
        double[] rz = {Math.cos(r), -Math.sin(r), 0, Math.sin(r), Math.cos(r), 0, 0, 0, 1};
        System.arraycopy(mul(mul(ry, rx), rz), 0, m, 0, 9);
        return this;
    }

    public RotationMatrix set(RotationMatrix o) { angles.set(o.angles); System.arraycopy(o.m, 0, m, 0, 9); return this; }

    private static double[] mul(double[] a, double[] b) {
        double[] c = new double[9];
        for (int i = 0; i < 3; i++) for (int j = 0; j < 3; j++) for (int k = 0; k < 3; k++) c[i * 3 + j] += a[i * 3 + k] * b[k * 3 + j];
        return c;
    }
}
