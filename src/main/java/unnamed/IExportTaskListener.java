/*
 * Sends export state updates back to a client over a binder. The sender calls onExportTaskUpdate
 * on whatever Stub.asInterface returned. That is either the client's Stub itself in the same
 * process, or a Proxy that parcels the state and transacts. Stub.onTransact then checks the token,
 * reads a 1/0 presence flag and the state in the order Proxy wrote them, and calls the client's
 * implementation.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.kwai.videoeditor.mvpModel.entity.export.ExportStateEntity;

/** Told by ExportService of each change in a project's export state (binder interface in the shape AIDL makes). */
public interface IExportTaskListener extends IInterface {

    void onExportTaskUpdate(ExportStateEntity state) throws RemoteException;

    /**
     * Forwards to onExportTaskUpdate, so both names reach one implementation.
     */
    default void onExportStateChanged(ExportStateEntity state) throws RemoteException {
        onExportTaskUpdate(state);
    }

    abstract class Stub extends Binder implements IExportTaskListener {
        private static final String DESCRIPTOR = "unnamed.IExportTaskListener";
        static final int TRANSACTION_onExportTaskUpdate = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IExportTaskListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IExportTaskListener) {
                return (IExportTaskListener) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_onExportTaskUpdate) {
                data.enforceInterface(DESCRIPTOR);
                // The flag lets a null state cross the binder; it must match the 1 or 0 written in
                // Proxy.onExportTaskUpdate.
                ExportStateEntity state = data.readInt() != 0 ? ExportStateEntity.CREATOR.createFromParcel(data) : null;
                onExportTaskUpdate(state);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IExportTaskListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onExportTaskUpdate(ExportStateEntity state) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (state != null) {
                        data.writeInt(1);
                        state.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flag 0 makes this a blocking call that waits for the client's onTransact to
                    // finish; readException then rethrows any exception the client reported.
                    remote.transact(TRANSACTION_onExportTaskUpdate, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels are recycled on every path, including a thrown RemoteException.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
