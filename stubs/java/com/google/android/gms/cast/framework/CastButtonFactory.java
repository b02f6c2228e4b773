// Stand-in for Google Cast (a device, not rebuilt here): a tap on the route button starts a
// session with the stand-in receiver, the next tap ends it; the button is activated while one is on.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.support.v7.app.MediaRouteButton;
import android.view.View;

public class CastButtonFactory {

    public static void setUpMediaRouteButton(final Context context, MediaRouteButton button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionManager sessionManager = CastContext.getSharedInstance(context).getSessionManager();
                sessionManager.toggleSession();
                v.setActivated(sessionManager.getCurrentCastSession() != null);
            }
        });
    }
}
