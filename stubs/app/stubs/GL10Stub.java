// Stand-in for the GL10 that a GLSurfaceView's GL thread hands its renderer: Robolectric runs
// no GL thread, so the program's start and the tests drive the renderer with this instead.
// Every call is answered (0, "" or nothing); glGenTextures fills its ids with 1, 2, 3, ...
package app.stubs;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public final class GL10Stub {
    private static int lastId;

    private GL10Stub() {
    }

    public static GL10 create() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (proxy, method, args) -> {
            String name = method.getName();
            if (name.equals("glGenTextures") && args[1] instanceof int[]) {
                int[] ids = (int[]) args[1];
                for (int i = 0; i < (Integer) args[0]; i++) {
                    ids[(Integer) args[2] + i] = ++lastId;
                }
            }
            if (name.equals("equals")) {
                return proxy == args[0];
            }
            if (name.equals("hashCode")) {
                return System.identityHashCode(proxy);
            }
            Class<?> type = method.getReturnType();
            return type == String.class ? "" : type == int.class ? (Object) 0 : null;
        });
    }
}
