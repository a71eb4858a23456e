package unnamed;

/** A request as it was made, for reporting. */
public class RequestContext {
}
