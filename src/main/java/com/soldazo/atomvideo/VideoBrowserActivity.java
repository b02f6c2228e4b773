/*
 * A fragment that inflates a list-item layout and launches the VideoPlayer activity whenever its
 * view is created. As a ServiceConnection, it ignores connection but finishes its host activity on
 * disconnect.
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
import android.widget.TextView;

public class VideoBrowserActivity extends Fragment implements ServiceConnection{
	protected TextView title;
	public void init(){
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.videos_list_item, container, false);
		// Because this runs in onCreateView, each recreation of the view starts VideoPlayer again.
		startActivity(new Intent(getActivity(), VideoPlayer.class));


		return view;

	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
	}
	@Override
	public void onServiceDisconnected(ComponentName name) {
		getActivity().finish();
	}
}
