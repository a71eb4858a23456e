package unnamed;

/** Base of the stats beans that are sent as JSON. */
public abstract class BaseStats {
}
