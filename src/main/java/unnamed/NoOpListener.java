/*
 * Its a(se) ignores the input. getInstance creates one shared instance on first use, synchronized
 * so that concurrent first calls receive the same object.
 */
package unnamed;

public class NoOpListener implements te {
    public static NoOpListener instance;

    @Override
    public void a(se input) {
    }

    public static synchronized NoOpListener getInstance() {
        if (instance == null) {
            instance = new NoOpListener();
        }
        return instance;
    }
}
