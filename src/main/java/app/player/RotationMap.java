package app.player;

import app.cast.receiver.Rotation;

public abstract class RotationMap {
    public static final int[] cases;

    static {
        // switch case number for each Rotation ordinal
        int[] mapping = new int[Rotation.values().length];
        // Ordinal 1 maps to case 1 and ordinal 0 to case 2. Others stay 0.
        mapping[1] = 1;
        mapping[0] = 2;
        cases = mapping;
    }
}
