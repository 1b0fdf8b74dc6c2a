// Stand-in for Google Maps' UiSettings (the library is not served). The stand-in map is never
// panned or zoomed by gestures, so turning them off changes nothing.
package com.google.android.gms.maps;

public final class UiSettings {
    public void setAllGesturesEnabled(boolean enabled) {
    }
}
