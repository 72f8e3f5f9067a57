// Stand-in for the Kugou Fanxing SDK live-room list page (com.kugou.fanxing.modul.mainframe.ui.n):
// an empty fragment, as the partner SDK can't be had.
package com.kugou.fanxing.modul.mainframe.ui;

import androidx.fragment.app.Fragment;

public class n extends Fragment {
}
