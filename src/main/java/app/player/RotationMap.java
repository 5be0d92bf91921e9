package app.player;

import app.cast.receiver.Rotation;

public abstract class RotationMap {
    public static final int[] $WhenMappings;

    static {
        // switch case number for each Rotation ordinal
        int[] cases = new int[Rotation.values().length];
        // Ordinal 1 maps to case 1 and ordinal 0 to case 2. Others stay 0.
        cases[1] = 1;
        cases[0] = 2;
        $WhenMappings = cases;
    }
}
