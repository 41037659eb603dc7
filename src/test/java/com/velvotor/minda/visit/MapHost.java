/*
 * Stand-in for outside code: Google Play services, the phone's host program that draws Google maps, is absent
 * under Robolectric. This plays its part with plain proxies: it readies the marker-icon and camera factories
 * (as MapsInitializer does on a phone) and hands out a GoogleMap that only records the markers put on it.
 */
package com.velvotor.minda.visit;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

final class MapHost implements InvocationHandler {
    final List<MarkerOptions> markers = new ArrayList<>();

    /** A map whose delegate is this host, with the factories the map's callers use made ready. */
    GoogleMap map() throws Exception {
        ready(BitmapDescriptorFactory.class);
        ready(CameraUpdateFactory.class);
        return new GoogleMap(stand(IGoogleMapDelegate.class));
    }

    /** Gives the factory class its delegate through its one static setter that takes an interface. */
    private void ready(Class<?> factory) throws Exception {
        for (Method method : factory.getMethods()) {
            if (Modifier.isStatic(method.getModifiers()) && method.getParameterCount() == 1
                    && method.getParameterTypes()[0].isInterface()) {
                method.invoke(null, stand(method.getParameterTypes()[0]));
            }
        }
    }

    private <T> T stand(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, this));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        if (method.getDeclaringClass() == Object.class) {
            switch (method.getName()) {
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                default:
                    return "MapHost stand-in";
            }
        }
        if (args != null && args.length == 1 && args[0] instanceof MarkerOptions) markers.add((MarkerOptions) args[0]);
        Class<?> type = method.getReturnType();
        if (type.isInterface()) return stand(type);
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        if (type == float.class) return 0f;
        if (type == double.class) return 0d;
        return null;
    }
}
