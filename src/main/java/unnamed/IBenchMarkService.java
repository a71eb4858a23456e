/*
 * Declares two benchmark calls and a Stub whose asInterface only casts. A binder that already
 * implements this interface comes back as itself, and any other binder, or null, gives null.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** The benchmark service's binder interface; clients in this process get the Stub itself. */
public interface IBenchMarkService extends IInterface {

    void registerListener(IBenchMarkListener listener) throws RemoteException;

    void runBenchMark(boolean test4k) throws RemoteException;

    abstract class Stub extends Binder implements IBenchMarkService {

        public static IBenchMarkService asInterface(IBinder binder) {
            return binder instanceof IBenchMarkService ? (IBenchMarkService) binder : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
