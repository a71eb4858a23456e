package unnamed;

public interface FlutterHostProvider {
    FlutterHost getFlutterHost();
}
