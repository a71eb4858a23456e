package unnamed;

/**
 * The main API service built by RetrofitManager.getMainService(); it declares no requests of its own.
 */
public interface MainApi {
}
