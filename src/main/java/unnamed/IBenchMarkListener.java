package unnamed;

import android.os.RemoteException;

/** Told by the benchmark service when a run has ended. */
public interface IBenchMarkListener {
    void onFinished() throws RemoteException;
}
