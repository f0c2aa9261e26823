/*
 * Checks ObjectWrapper.Stub.asInterface in each of its three cases. The binder of a local stub
 * comes back as that same stub. Any other binder is wrapped in a Proxy whose asBinder returns it.
 * null gives null.
 */
package app.wrapper;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObjectWrapperTest {

    @Test
    public void asInterfaceGivesLocalStubProxyOrNull() {
        ObjectWrapper.Stub stub = new ObjectWrapper.Stub() {};
        assertSame(stub, ObjectWrapper.Stub.asInterface(stub.asBinder()));

        // A plain Binder has no ObjectWrapper attached, so asInterface must wrap it in a Proxy
        // instead of returning a local object.
        IBinder foreign = new Binder();
        ObjectWrapper remote = ObjectWrapper.Stub.asInterface(foreign);
        assertTrue(remote instanceof Proxy);
        assertSame(foreign, remote.asBinder());

        assertNull(ObjectWrapper.Stub.asInterface(null));
    }
}
