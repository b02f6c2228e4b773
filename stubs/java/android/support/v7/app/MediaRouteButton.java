// Stand-in for the media route button of mediarouter-v7 (not served here): a plain view that
// CastButtonFactory makes start and end the stand-in Cast session.
package android.support.v7.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaRouteButton extends View {

    public MediaRouteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
