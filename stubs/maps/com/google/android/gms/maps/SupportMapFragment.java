// Stand-in for Google Maps' SupportMapFragment (the library is not served): a support Fragment
// whose view is the stand-in map of GoogleMap.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new GoogleMap.MapView(getActivity(), map);
    }

    public GoogleMap getMap() {
        return map;
    }
}
