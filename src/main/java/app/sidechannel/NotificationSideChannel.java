/*
 * Receives notification requests over Binder IPC and hands them to an implementing service.
 * Stub.onTransact picks the call by transaction code: 1 to post, 2 to cancel one notification, 3
 * to cancel all for a package. Each call first checks the interface token, then reads its
 * arguments in a fixed order: package, id, tag, and for notify an int flag followed by the
 * parcelled Notification. Unknown codes fall through to Binder's default handling.
 */
package app.sidechannel;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface NotificationSideChannel extends IInterface {
	abstract class Stub extends Binder implements NotificationSideChannel {
		public Stub() {
			// Registers this object under the descriptor, so a lookup in the same process gets it
			// directly instead of a proxy.
			attachInterface(this, "android.support.v4.app.INotificationSideChannel");
		}

		@Override
		public final IBinder asBinder() {
			return this;
		}

		@Override
		public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// Must match the token set in the constructor, or enforceInterface rejects the
			// incoming call.
			String descriptor = "android.support.v4.app.INotificationSideChannel";
			switch (code) {
				case INTERFACE_TRANSACTION: {
					reply.writeString(descriptor);
					return true;
				}
				case 1: {
					data.enforceInterface(descriptor);
					String pkg = data.readString();
					int id = data.readInt();
					String tag = data.readString();
					Notification notification;
					// A nonzero int means a Notification follows in the parcel; zero means the
					// caller passed null.
					if (data.readInt() != 0) {
						notification = Notification.CREATOR.createFromParcel(data);
					}
					else {
						notification = null;
					}
					notify(id, notification, pkg, tag);
					return true;
				}
				case 2: {
					data.enforceInterface(descriptor);
					String pkg = data.readString();
					int id = data.readInt();
					String tag = data.readString();
					cancel(id, pkg, tag);
					return true;
				}
				case 3: {
					data.enforceInterface(descriptor);
					String pkg = data.readString();
					cancelAll(pkg);
					return true;
				}
			}
			return super.onTransact(code, data, reply, flags);
		}
	}

	void cancel(int id, String pkg, String tag);

	void cancelAll(String pkg);

	void notify(int id, Notification notification, String pkg, String tag);
}
