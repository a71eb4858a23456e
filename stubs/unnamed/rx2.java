// Stand-in for the Kanas log SDK's click event, which is not served: the clicked element's index, action and JSON parameters.
package unnamed;

public class rx2 {
    public final Element e;

    public rx2(Element e) {
        this.e = e;
    }

    public static class Element {
        /** The element's index in its list. */
        public int b;
        /** The action name. */
        public String c;
        /** The parameters, as JSON. */
        public String h;

        public Element(int index, String action, String params) {
            b = index;
            c = action;
            h = params;
        }
    }

    @Override
    public String toString() {
        return "rx2{action=" + e.c + ", index=" + e.b + ", params=" + e.h + "}";
    }
}
