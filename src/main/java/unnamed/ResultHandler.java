package unnamed;

/**
 * Callbacks for a received result and for an error raised while getting it.
 */
public interface ResultHandler {
  boolean handleResult(yf2 result);

  boolean handleError(yf2 result, Exception error);
}
