package unnamed;

/** A list of template items. */
public interface ItemListInterface extends Item {
    int size();

    Item get(int index);
}
