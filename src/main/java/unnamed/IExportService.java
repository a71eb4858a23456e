/*
 * Carries export calls across a binder. Callers get an IExportService from Stub.asInterface, which
 * returns the local Stub in the same process and otherwise wraps the binder in a Proxy. Proxy
 * writes the interface token and the arguments into a Parcel, transacts with one of the
 * TRANSACTION_ codes, and reads back any exception and result. On the serving side,
 * Stub.onTransact checks the token, reads the arguments in the same order and calls the concrete
 * implementation. Both sides must agree on the codes, the argument order and the 1/0 flag before a
 * state, so a change to one must be made in the other.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.kwai.videoeditor.mvpModel.entity.export.ExportStateEntity;

/** ExportService's binder interface, in the shape AIDL makes: start, cancel and watch exports. */
public interface IExportService extends IInterface {

    void startExport(byte[] projectBytes) throws RemoteException;

    void cancelExport(long projectId) throws RemoteException;

    ExportStateEntity getExportState(long projectId) throws RemoteException;

    void registerListener(long key, IExportTaskListener listener) throws RemoteException;

    void unregisterListener(long key, IExportTaskListener listener) throws RemoteException;

    /**
     * This default forwards to registerListener, so an implementation supplies only the base
     * method and both names behave alike.
     */
    default void registerExportListener(long key, IExportTaskListener listener) throws RemoteException {
        registerListener(key, listener);
    }

    default void unregisterExportListener(long key, IExportTaskListener listener) throws RemoteException {
        unregisterListener(key, listener);
    }

    abstract class Stub extends Binder implements IExportService {
        private static final String DESCRIPTOR = "unnamed.IExportService";
        /**
         * Codes run upward from FIRST_CALL_TRANSACTION in declaration order, and the peer on the
         * other side of the binder must use the same number for each call.
         */
        static final int TRANSACTION_startExport = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_cancelExport = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getExportState = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_registerListener = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_unregisterListener = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it for callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IExportService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process this returns the Stub itself, so calls skip parceling. For a
            // binder from another process it gives null, and a Proxy is built.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IExportService) {
                return (IExportService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is the framework's query for the descriptor; answering it
                // lets a peer check which interface this binder serves.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_startExport:
                    // enforceInterface reads the token that Proxy.request wrote first and throws
                    // SecurityException on a mismatch, so arguments are read only after it passes.
                    data.enforceInterface(DESCRIPTOR);
                    startExport(data.createByteArray());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_cancelExport:
                    data.enforceInterface(DESCRIPTOR);
                    cancelExport(data.readLong());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getExportState: {
                    data.enforceInterface(DESCRIPTOR);
                    ExportStateEntity state = getExportState(data.readLong());
                    reply.writeNoException();
                    // A leading 1 or 0 tells the proxy whether a state follows;
                    // Proxy.getExportState reads this flag before calling createFromParcel.
                    if (state != null) {
                        reply.writeInt(1);
                        state.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_registerListener:
                    data.enforceInterface(DESCRIPTOR);
                    // For a remote binder, each call builds a fresh Proxy, so register and
                    // unregister receive different objects for one listener; only asBinder() stays
                    // the same between them. A null binder arrives as a null listener.
                    registerListener(data.readLong(), IExportTaskListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterListener:
                    data.enforceInterface(DESCRIPTOR);
                    unregisterListener(data.readLong(), IExportTaskListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes go to Binder.onTransact, which handles the framework's own
                    // codes and returns false for any other.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Used only for binders in another process. Each method sends one blocking transaction
         * with flag 0 and waits for the reply.
         */
        private static class Proxy implements IExportService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Owns both parcels. Data is recycled on every path, while reply is recycled on
             * failure and otherwise returned for the caller to read and recycle.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    // Rethrows on this side an exception that the serving side wrote into the
                    // reply instead of writeNoException.
                    reply.readException();
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
                return reply;
            }

            private Parcel request() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void startExport(byte[] projectBytes) throws RemoteException {
                Parcel data = request();
                data.writeByteArray(projectBytes);
                // These calls return no result, so the reply is recycled as soon as call returns.
                call(TRANSACTION_startExport, data).recycle();
            }

            @Override
            public void cancelExport(long projectId) throws RemoteException {
                Parcel data = request();
                data.writeLong(projectId);
                call(TRANSACTION_cancelExport, data).recycle();
            }

            @Override
            public ExportStateEntity getExportState(long projectId) throws RemoteException {
                Parcel data = request();
                data.writeLong(projectId);
                Parcel reply = call(TRANSACTION_getExportState, data);
                try {
                    // Reads the same 1/0 flag that onTransact wrote; the finally block recycles
                    // reply even when createFromParcel throws.
                    return reply.readInt() != 0 ? ExportStateEntity.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void registerListener(long key, IExportTaskListener listener) throws RemoteException {
                Parcel data = request();
                data.writeLong(key);
                // A null listener travels as a null binder and is read back as null by onTransact.
                data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                call(TRANSACTION_registerListener, data).recycle();
            }

            @Override
            public void unregisterListener(long key, IExportTaskListener listener) throws RemoteException {
                Parcel data = request();
                data.writeLong(key);
                data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                call(TRANSACTION_unregisterListener, data).recycle();
            }
        }
    }
}
