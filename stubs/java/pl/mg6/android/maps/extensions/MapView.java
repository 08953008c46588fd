// Stand-in for the Android Maps Extensions' MapView (the map renderer is not here): an empty view
// that hands out its in-memory GoogleMap.
package pl.mg6.android.maps.extensions;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final GoogleMap map = new GoogleMap(this);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoogleMap getExtendedMap() {
        return map;
    }
}
