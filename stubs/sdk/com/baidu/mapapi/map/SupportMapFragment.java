// Stand-in for the Baidu map SDK's SupportMapFragment: only declared as a field type by the app.
package com.baidu.mapapi.map;

import android.support.v4.app.Fragment;

public class SupportMapFragment extends Fragment {
}
