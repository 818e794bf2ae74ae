package unnamed;

/**
 * The battle hero's skill energy.
 */
public final class Gauge {
    public static int value;
}
