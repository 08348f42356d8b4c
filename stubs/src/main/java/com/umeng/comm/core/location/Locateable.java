/* Stand-in for the Umeng community SDK's Locateable: what the app implements to give the community the device's location. */
package com.umeng.comm.core.location;

import android.content.Context;
import android.location.Location;

import com.umeng.comm.core.listeners.Listeners;

public interface Locateable {

    void requestLocation(Context context, Listeners.SimpleFetchListener<Location> listener);

    void unbind();

    void onPause();
}
