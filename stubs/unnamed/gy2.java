// Stand-in for the Kanas log SDK's show event, which is not served: the name of the page or element shown.
package unnamed;

public class gy2 {
    public final String name;

    public gy2(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "gy2{" + name + "}";
    }
}
