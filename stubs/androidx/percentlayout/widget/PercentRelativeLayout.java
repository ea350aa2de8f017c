// Stand-in for androidx.percentlayout's PercentRelativeLayout, which Maven Central does not serve:
// a plain RelativeLayout; the plug-in's settings views build on it and set no percent sizes.
package androidx.percentlayout.widget;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Only the Context constructor exists here, so the class cannot be inflated from XML. It also
 * reads no percent layout attributes, while the androidx PercentRelativeLayout does both.
 */
public class PercentRelativeLayout extends RelativeLayout {

    public PercentRelativeLayout(Context context) {
        super(context);
    }
}
