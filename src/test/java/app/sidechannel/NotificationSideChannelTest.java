/*
 * Drives NotificationSideChannel.Stub through onTransact with parcels built by hand. Each
 * transaction code must reach the matching method with its arguments unpacked in order, and the
 * interface transaction must answer with the descriptor.
 */
package app.sidechannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationSideChannelTest {
    /**
     * Written as the interface token at the head of every request parcel, and expected back in the
     * reply to the interface transaction.
     */
    static final String DESCRIPTOR = "android.support.v4.app.INotificationSideChannel";
    /**
     * Each callback appends one record ending in ";", so the order of dispatch can be checked with
     * a single string.
     */
    final StringBuilder calls = new StringBuilder();
    final NotificationSideChannel.Stub stub = new NotificationSideChannel.Stub() {
        @Override
        public void notify(int id, Notification notification, String pkg, String tag) {
            calls.append("notify " + id + " " + (notification != null) + " " + pkg + " " + tag + ";");
        }

        @Override
        public void cancel(int id, String pkg, String tag) {
            calls.append("cancel " + id + " " + pkg + " " + tag + ";");
        }

        @Override
        public void cancelAll(String pkg) {
            calls.append("cancelAll " + pkg + ";");
        }
    };

    private void transact(int code, Object... values) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        for (Object value : values) {
            // A String or null is written as a string and an Integer as an int. Any other value is
            // taken as a Notification and is preceded by 1, the marker for a present parcelable.
            if (value == null || value instanceof String) {
                data.writeString((String) value);
            } else if (value instanceof Integer) {
                data.writeInt((Integer) value);
            } else {
                data.writeInt(1);
                ((Notification) value).writeToParcel(data, 0);
            }
        }
        // Rewinds the parcel so onTransact reads from the interface token onward.
        data.setDataPosition(0);
        // onTransact must return true for every code sent.
        assertTrue(stub.onTransact(code, data, reply, 0));
        data.recycle();
        reply.recycle();
    }

    @Test
    public void dispatchesNotifyCancelAndCancelAll() throws Exception {
        // Code 1 carries package, id, tag and then the notification. In the next call the integer
        // 0 takes the notification's place as the absent marker, so notify receives null and the
        // record says false.
        transact(1, "pkg", 7, "tag", new Notification());
        transact(1, "pkg", 8, null, 0);
        // Codes 2 and 3 reach cancel and cancelAll, which take the package first as well.
        transact(2, "pkg", 7, "tag");
        transact(3, "pkg");
        assertEquals("notify 7 true pkg tag;notify 8 false pkg null;cancel 7 pkg tag;cancelAll pkg;", calls.toString());
    }

    @Test
    public void answersTheInterfaceDescriptor() throws Exception {
        Parcel reply = Parcel.obtain();
        // The data parcel is empty: this transaction only writes the descriptor into reply, which
        // is rewound before it is read.
        assertTrue(stub.onTransact(IBinder.INTERFACE_TRANSACTION, Parcel.obtain(), reply, 0));
        reply.setDataPosition(0);
        assertEquals(DESCRIPTOR, reply.readString());
    }
}
