// Stand-in for SmartRefreshLayout's SmartUtil (old package com.scwang.smartrefresh): unit helpers.
package com.scwang.smartrefresh.layout.util;

import android.content.res.Resources;

public class SmartUtil {

    /** dp to px on this screen, rounded: 160 dp is 320 px at density 2. */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
