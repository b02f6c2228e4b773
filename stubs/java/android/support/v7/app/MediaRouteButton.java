// Stand-in for the media route button of mediarouter-v7 (not served here): a plain text view that
// CastButtonFactory makes start and end the stand-in Cast session, activated while one is on.
package android.support.v7.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MediaRouteButton extends TextView {

    public MediaRouteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
