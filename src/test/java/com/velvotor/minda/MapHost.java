/*
 * Stand-in for outside code: the map side of Google Play services, the phone's host program that draws Google
 * maps, absent under Robolectric. On a phone, SupportMapFragment.getMapAsync hands the activity a GoogleMap whose
 * calls go to Play services, and MapsInitializer readies the marker-icon and camera factories. Here a GoogleMap is
 * built on plain proxies that only record the markers put on it, and the two factories get plain proxies the way
 * MapsInitializer would give them real delegates. Nothing is drawn.
 */
package com.velvotor.minda;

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

public final class MapHost implements InvocationHandler {
    /** Every marker added to the map, in order. */
    public final List<MarkerOptions> markers = new ArrayList<>();
    /** The map to hand the activity's onMapReady, as getMapAsync would. */
    public final GoogleMap map;

    public MapHost() throws Exception {
        ready(BitmapDescriptorFactory.class);
        ready(CameraUpdateFactory.class);
        map = new GoogleMap(stand(IGoogleMapDelegate.class));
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
