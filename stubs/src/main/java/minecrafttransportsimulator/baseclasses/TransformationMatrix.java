// Stand-in for the vehicle mod's transform (minecrafttransportsimulator.baseclasses): a 4x4 affine matrix.
package minecrafttransportsimulator.baseclasses;

public class TransformationMatrix {
    /** Row-major 4x4. */
    public final double[] m = new double[16];

    public TransformationMatrix() { m[0] = m[5] = m[10] = m[15] = 1; }
    public TransformationMatrix(TransformationMatrix o) { set(o); }

    public TransformationMatrix set(TransformationMatrix o) { System.arraycopy(o.m, 0, m, 0, 16); return this; }

    public TransformationMatrix applyTranslation(Point3D t) { return multiply(new double[]{1, 0, 0, t.x, 0, 1, 0, t.y, 0, 0, 1, t.z, 0, 0, 0, 1}); }
    public TransformationMatrix applyScaling(Point3D s) { return multiply(new double[]{s.x, 0, 0, 0, 0, s.y, 0, 0, 0, 0, s.z, 0, 0, 0, 0, 1}); }
    public TransformationMatrix applyRotation(RotationMatrix r) {
        double[] a = r.m;
        return multiply(new double[]{a[0], a[1], a[2], 0, a[3], a[4], a[5], 0, a[6], a[7], a[8], 0, 0, 0, 0, 1});
    }

    /** this = this * b. */
    private TransformationMatrix multiply(double[] b) {
        double[] c = new double[16];
        for (int i = 0; i < 4; i++) for (int j = 0; j < 4; j++) for (int k = 0; k < 4; k++) c[i * 4 + j] += m[i * 4 + k] * b[k * 4 + j];
        System.arraycopy(c, 0, m, 0, 16);
        return this;
    }
}
