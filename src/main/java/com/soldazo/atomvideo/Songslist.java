/*
 * Downloads one language's playlist in the background, shows its titles in a list, and plays the
 * tapped entry in VideoPlayer. The Retrofit callback fills two parallel lists, titles and urls,
 * and only then sets the adapter. The click listener is registered right away, but it can only
 * fire once the adapter has rows. A row's position is used directly as an index into urls.
 */
package com.soldazo.atomvideo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the playlist of the language passed under "EXTRA1_STREAM" and plays the tapped entry.
 * Each line of lang/<language>.csv is "title,url,image".
 */
public class Songslist extends AppCompatActivity {

    private static final String TAG = "Songslist";

    /**
     * Each accepted line adds one entry to each list in the same step, so titles and urls always
     * stay the same length and share indexes.
     */
    private final ArrayList<String> titles = new ArrayList<String>();
    private final ArrayList<String> urls = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_history);
        final ListView lv = (ListView) findViewById(android.R.id.list);

        String language = getIntent().getStringExtra("EXTRA1_STREAM");
        DownloadService service = ServiceGenerator.createService(DownloadService.class);
        service.getlangPlaylists(language).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.v(TAG, "success transactions: --------" + response);
                // A response without a body, such as a 404, returns before any adapter is set, so
                // the list stays empty with no adapter.
                if (response.body() == null) {
                    return;
                }
                try {
                    // The whole body is read into one string and split per line. A blank line
                    // gives [""] after splitting on commas, which has length 1 and is skipped by
                    // the next check.
                    for (String line : response.body().string().split("\n")) {
                        String[] data = line.split(",");
                        // Only the title and url fields are used; a third image field is ignored.
                        if (data.length < 2) continue;
                        titles.add(data[0]);
                        urls.add(data[1]);
                    }
                } catch (IOException e) {
                    // If the read fails, the lines already added are still shown, because the
                    // adapter is set after the try block.
                    Log.e(TAG, "IOException reading the playlist: " + e);
                }
                // The adapter wraps the titles list itself.
                lv.setAdapter(new ArrayAdapter<String>(Songslist.this,
                        android.R.layout.simple_list_item_1, titles));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A failed download is only logged, so the list never gets an adapter.
                Log.e(TAG, "download failed: " + t);
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(view.getContext(), VideoPlayer.class);
                i.putExtra("EXTRA_STREAM", URLDecoder.decode(urls.get(position)));
                startActivity(i);
            }
        });
    }
}
