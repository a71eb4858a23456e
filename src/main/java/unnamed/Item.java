package unnamed;

/** An item of a template data model. */
public interface Item {
}
