// Stand-in for material's BottomSheetBehavior (served only as an AAR): the behaviour of a bottom
// sheet view; no member of it is called here.
package com.google.android.material.bottomsheet;

import android.view.View;

public class BottomSheetBehavior<V extends View> {
}
