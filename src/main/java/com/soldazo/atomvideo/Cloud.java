/*
 * Inflates a menu screen whose four buttons each start one activity: the channel list, the trailer
 * list, the history list or the video player. It is also a ServiceConnection, though nothing in it
 * binds a service. A connect callback does nothing, and a disconnect finishes the host activity.
 */
package com.soldazo.atomvideo;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/*
 A Fragment with buttons that open the channel, trailer, history and player screens.
 */
public class Cloud extends Fragment implements ServiceConnection {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View myView = inflater.inflate(R.layout.cloudamp, container, false);

        Button Songs=((Button)myView.findViewById(R.id.songs));
        Songs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host activity serves as the Context for the explicit intent.
                Intent intent=new Intent(Cloud.this.getActivity(),ChannelList.class);

                startActivity(intent);

            }

        });
        // The button names do not match their targets; this one opens the trailer list.
        Button Genres=((Button)myView.findViewById(R.id.genres));
        Genres.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(Cloud.this.getActivity(),TrailerList.class);
                startActivity(intent);

            }

        });
        // This button opens the history list.
        Button Artists=((Button)myView.findViewById(R.id.artists));
        Artists.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(Cloud.this.getActivity(),HistoryList.class);
                startActivity(intent);

            }

        });
        // This button opens the player screen directly, with no stream extra.
        Button Albums=((Button)myView.findViewById(R.id.albums));
        Albums.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(Cloud.this.getActivity(),VideoPlayerActivity.class);
                startActivity(intent);

            }

        });
        return myView;
    }

    /**
     * Connecting needs no action; only a disconnect has an effect.
     */
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {


    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // This needs the fragment to still be attached, because getActivity() returns null after
        // it detaches.
        getActivity().finish();

    }
}
