package unnamed;

/**
 * Runnable that hands the captured we0 to we0.b when run.
 */
public final class WrapperRunnable implements Runnable {

  public final we0 owner;

  public WrapperRunnable(we0 owner) {

    this.owner = owner;
  }

  public static Runnable create(we0 owner) {
    return new WrapperRunnable(owner);
  }

  @Override
  public void run() {
    we0.b(owner);
  }
}
