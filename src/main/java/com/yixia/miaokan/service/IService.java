package com.yixia.miaokan.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * DownloadApkService's binder interface, in the shape AIDL gives it: the service implements
 * {@link Stub}, a client turns the binder it is handed back into the interface with
 * {@link Stub#asInterface} (the service runs in the app's process, so that is the Stub itself).
 */
public interface IService extends IInterface {

    boolean getIsRunning(String downloadUrl) throws RemoteException;

    void registerCallback(ICallback cb) throws RemoteException;

    void unregisterCallback(ICallback cb) throws RemoteException;

    void startDownLoad(int type, String downloadUrl) throws RemoteException;

    abstract class Stub extends Binder implements IService {
        private static final String DESCRIPTOR = "com.yixia.miaokan.service.IService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IService asInterface(IBinder binder) {
            return binder == null ? null : (IService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
