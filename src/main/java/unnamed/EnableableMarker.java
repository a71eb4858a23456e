package unnamed;

/** A marker that is greyed out while another marker of its kind is being edited. */
public interface EnableableMarker {
    void setEnabledState(boolean enabled);
}
