/*
 * Stand-in for outside code: the phone's geocoding service, absent under Robolectric, where the framework's
 * Geocoder waits a minute for it and then gives up. This one answers at once and finds no place for a name.
 */
package com.velvotor.minda.visit;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(Geocoder.class)
public class GeocoderHost {
    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        return new ArrayList<>();
    }
}
