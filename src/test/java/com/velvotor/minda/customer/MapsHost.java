/*
 * Stand-in for outside code: the map side of Google Play services (the phone's host program), absent under
 * Robolectric. On a phone, SupportMapFragment.getMapAsync hands the activity a GoogleMap whose calls go to
 * Play services, and MapsInitializer sets up the marker icon and camera factories. Here a GoogleMap is
 * built on a plain delegate that keeps the markers added to it, and the two factories get plain delegates
 * in the same way MapsInitializer would give them real ones. Nothing is drawn.
 */
package com.velvotor.minda.customer;

import android.os.IInterface;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

final class MapsHost {
    /** Every marker added to the map, in order. */
    final List<MarkerOptions> markers = new ArrayList<>();
    final GoogleMap map;

    MapsHost() throws Exception {
        // the factories' setters are the only public static methods taking a delegate
        for (Class<?> factory : new Class<?>[] {BitmapDescriptorFactory.class, CameraUpdateFactory.class}) {
            for (Method setter : factory.getMethods()) {
                if (Modifier.isStatic(setter.getModifiers()) && setter.getParameterCount() == 1
                        && IInterface.class.isAssignableFrom(setter.getParameterTypes()[0])) {
                    setter.invoke(null, delegate(setter.getParameterTypes()[0]));
                }
            }
        }
        map = new GoogleMap((IGoogleMapDelegate) delegate(IGoogleMapDelegate.class));
    }

    private Object delegate(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (method.getName().equals("addMarker")) markers.add((MarkerOptions) args[0]);
            Class<?> result = method.getReturnType();
            if (result == IObjectWrapper.class) return ObjectWrapper.wrap(method.getName());
            if (result == boolean.class) return false;
            if (result == int.class) return 0;
            if (result == long.class) return 0L;
            if (result == float.class) return 0f;
            if (result == double.class) return 0d;
            if (result.isInterface() && IInterface.class.isAssignableFrom(result)) return delegate(result);
            return null;
        });
    }
}
