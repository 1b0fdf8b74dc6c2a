// Stand-in for Google Maps' UiSettings (the library is not served): whether the map may be panned.
package com.google.android.gms.maps;

public final class UiSettings {
    boolean gesturesEnabled = true;

    public void setAllGesturesEnabled(boolean enabled) {
        gesturesEnabled = enabled;
    }
}
