package unnamed;

/** A media item the album can select: its file, its place in the album grid and the type name its logs use. */
public interface Media2 {
    String getPath();

    int getPosition();

    String getTypeLoggerStr();
}
