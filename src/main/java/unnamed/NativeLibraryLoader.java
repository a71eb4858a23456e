package unnamed;

/**
 * Loads native libraries by name.
 */
public interface NativeLibraryLoader {

  /**
   * @param libName name of the library to load
   */
  public void loadLibrary(String libName);

}
