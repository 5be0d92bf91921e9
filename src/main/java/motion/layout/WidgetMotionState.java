/*
 * Holds one widget's state at one point of a motion: its bounds, easing, rotation settings,
 * ordering fields and the custom attributes copied from a frame. setup fills the settings from a
 * D.i frame, and setBounds stores the rectangle. setupRelative may then rewrite left and top as a
 * distance and an angle from another state's center. getPos and computeCenter turn these values,
 * overridden by interpolated ones keyed by attribute code, into a center point, and compareTo
 * orders states by sortKey.
 */
package motion.layout;

import B.q_2;

import java.util.LinkedHashMap;
import java.util.Set;

public final class WidgetMotionState implements Comparable {

    /**
     * The index of each name matches the attribute code read in getPos and computeCenter: 1 x, 2
     * y, 3 width, 4 height.
     */
    public static final String[] ATTRIBUTE_NAMES = {"position", "x", "y", "width", "height", "pathRotate"};

    public w.e_2 easing;
    public q_2 pathMotion;
    public float left;
    public float top;
    public float width;
    public float height;
    public float sortKey;
    public float extraValue;
    public float pathRotation;
    public int endIndex;
    public int startIndex;
    public int visibility;
    public int drawIndex;
    public float rotationAngle;
    public double[] valuesBuffer;
    public double[] deltaBuffer;
    public LinkedHashMap customVariables;

    public WidgetMotionState() {
        visibility = 0;
        // NaN marks pathRotation and rotationAngle as not set; setupRelative checks rotationAngle
        // for it.
        pathRotation = Float.NaN;
        startIndex = -1;
        endIndex = -1;
        rotationAngle = Float.NaN;
        pathMotion = null;
        customVariables = new LinkedHashMap<>();
        drawIndex = 0;
        valuesBuffer = new double[18];
        deltaBuffer = new double[18];
    }

    /**
     * Two NaNs count as equal, and a NaN against a number counts as different. Otherwise the
     * values must differ by more than 1e-6, so differs(1f, 1.0000001f) is false.
     */
    public static boolean differs(float v, float v2) {
        if (!Float.isNaN(v) && !Float.isNaN(v2)) {
            return Math.abs(v - v2) > 1.0E-6f;
        } else {
            return Float.isNaN(v) != Float.isNaN(v2);
        }
    }

    /**
     * Attribute codes pick values out of deltaList, and any code that is absent leaves its value
     * at 0. Because offsetX and offsetY are always 0, the result reduces to x + startX * width and
     * y + startY * height; for example, x 10, width 40 and startX 0.5 give 30.
     */
    public static void computeCenter(float startX, float startY, float[] position, int[] attrList, double[] deltaList, double[] attrInfo) {
        float center2x = 0;
        float center2y = 0;
        float center1x = 0;
        float center1y = 0;
        for (int i = 0; i < attrList.length; i++) {
            float f = (float) deltaList[i];
            double da = attrInfo[i];
            switch (attrList[i]) {
                case 1:
                    center1x = f;
                    break;
                case 2:
                    center1y = f;
                    break;
                case 3:
                    center2x = f;
                    break;
                case 4:
                    center2y = f;
                    break;
            }
        }
        float offsetX = center2x * 0;
        float offsetY = center2y * 0;
        float pointAX = center1x - offsetX / 2;
        float pointAY = center1y - offsetY / 2;
        position[0] = (center2x * 1 + pointAX) * startX + (1 - startX) * pointAX + 0;
        position[1] = (center2y * 1 + pointAY) * startY + (1 - startY) * pointAY + 0;

    }

    /**
     * Custom attributes that are null, or whose code from v.e_2.d is 4, 5 or 7, are skipped. The
     * rest keep their key and insertion order in customVariables, and a key that is already
     * present is overwritten.
     */
    public final void setup(D.i frame) {
        easing = w.e_2.d(frame.d.d);
        endIndex = frame.d.e;
        startIndex = frame.d.b;
        pathRotation = frame.d.h;
        visibility = frame.d.f;
        rotationAngle = frame.e.C;
        for (String key : (Set<String>) frame.g.keySet()) {
            D.a_2 attribute = (D.a_2) frame.g.get(key);
            if (attribute == null) {
                continue;
            }
            int d = v.e_2.d(attribute.c);
            if (d == 4 || d == 5 || d == 7) {
                continue;
            }
            customVariables.put(key, attribute);
        }
    }

    /**
     * Starts from the stored bounds and lets each attrList code replace one of them with the
     * matching attrBuffer entry. With pathMotion set, the first two entries that pathMotion.c
     * writes into pos are the anchor, and angle 0 lands straight above it: radius 100, anchor
     * (50,50), width 20 and height 10 give top-left (40,-55) and center (50,-50). The center goes
     * to data[offset] and data[offset+1].
     */
    public final void getPos(double d, int[] attrList, double[] attrBuffer, float[] data, int offset) {
        float pointA_x = left;
        float pointA_y = top;
        float pointB_x = width;
        float pointB_y = height;
        for (int i = 0; i < attrList.length; i++) {
            float f = (float) attrBuffer[i];
            int ia = attrList[i];
            switch (ia) {
                case 1:
                    pointA_x = f;
                    break;
                case 2:
                    pointA_y = f;
                    break;
                case 3:
                    pointB_x = f;
                    break;
                case 4:
                    pointB_y = f;
                    break;
            }
        }
        if (pathMotion != null) {
            float[] pos = new float[2];
            float[] speed = new float[2];
            pathMotion.c(d, pos, speed);
            float anchorX = pos[0];
            float anchorY = pos[1];
            // Position is stored as distance and angle around the anchor
            double radius = pointA_x;
            double angle = pointA_y;
            pointA_x = (float) (Math.sin(angle) * radius + anchorX - pointB_x / 2);
            pointA_y = (float) (anchorY - Math.cos(angle) * radius - pointB_y / 2);
        }
        data[offset] = pointA_x + (pointB_x / 2) + 0.0f;
        data[offset + 1] = pointA_y + (pointB_y / 2) + 0.0f;
    }


    @Override
    public final int compareTo(Object o) {
        WidgetMotionState widgetMotionState = (WidgetMotionState) o;
        return Float.compare(this.sortKey, widgetMotionState.sortKey);
    }

    /**
     * Leaves value untouched when name has no custom variable. When c() is 1, only a() is written,
     * to value[0]; otherwise c() floats filled by b are widened into the first c() slots, so value
     * must be at least that long.
     */
    public final void getValues(String name, double[] value) {
        D.a_2 variable = (D.a_2) customVariables.get(name);
        if (variable == null) {
            return;
        }
        int c = variable.c();
        int k = 0;
        if (c == 1) {
            value[0] = variable.a();
            return;
        }

        int len = variable.c();
        float[] custom = new float[len];
        variable.b(custom);
        while (k < len) {
            value[k] = custom[k];
            k++;
        }
    }

    /**
     * Both states need their bounds set before setupRelative, which reads them.
     */
    public final void setBounds(float left, float top, float width, float height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    // Stores the position relative to the other state's center as distance and angle.
    public final void setupRelative(q_2 motion, WidgetMotionState state) {
        double pointA_x = left + (width / 2) - state.left - (state.width / 2);
        double pointA_y = top + (height / 2) - state.top - (state.height / 2);
        pathMotion = motion;
        // From here on, left and top no longer hold a position; getPos reads them as distance and
        // angle. Adding pi/2 makes angle 0 point straight up: a center 100 above the other state's
        // gives atan2(-100, 0) + pi/2 = 0.
        left = (float) Math.hypot(pointA_y, pointA_x);
        if (Float.isNaN(rotationAngle)) {
            top = (float) (Math.atan2(pointA_y, pointA_x) + 1.5707963267948966d);
        } else {
            // A set rotationAngle, given in degrees, replaces the computed angle; the distance is
            // kept.
            top = (float) Math.toRadians(rotationAngle);
        }
    }

    /**
     * Leaves every field at its Java default, so rotationAngle is 0 rather than NaN, and
     * customVariables and both buffers are null.
     */
    public WidgetMotionState(int unused) {}

}
