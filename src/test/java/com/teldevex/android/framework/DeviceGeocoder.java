package com.teldevex.android.framework;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;

/**
 * The device's geocoder under Robolectric, where it is the host's part: every location lies at the
 * address given here, none until one is given.
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {

    public static Address address;

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return address == null || maxResults < 1 ? Collections.emptyList() : Collections.singletonList(address);
    }
}
