/*
 * Shows a list of language names fetched from a remote file and opens Songslist for the one
 * tapped. On each onActivityCreated it drops the language table and reopens the helper so the
 * table is recreated empty, then downloads the file through DownloadService. Each comma-separated
 * line is stored as a row, and its first field is added to myList, which backs the list adapter
 * once the response is parsed. A tap passes the tapped name to Songslist as EXTRA1_STREAM.
 */
package com.soldazo.atomvideo;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ListLanguages extends ListFragment implements AdapterView.OnItemClickListener
{
	private static final String TAG = "ListLanguages";
	private static ListView lv;
	private long listViewElementID = 0;
	private static final int CONTEXTMENU_PLAY = 0;
	private static final int CONTEXTMENU_DELETE = 1;
	private SQLiteDatabase myDataBase;
	private Cursor cursor;
	/**
	 * Filled by the download callback, and the adapter shows it directly.
	 */
	ArrayList<String> myList=new ArrayList<String>();
	@Override
	public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
		Intent req_intent = new Intent(view.getContext(), Songslist.class);
		// The item is the first field of its line, the same text shown in the list.
		req_intent.putExtra("EXTRA1_STREAM", (String) parent.getItemAtPosition(position));
		startActivity(req_intent);

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.list_fragment, container, false);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		myDataBase = new LanguageDatabaseHelper(getActivity()).getWritableDatabase();
		String sqlString = "DROP TABLE language;";
		try
		{
			myDataBase.execSQL(sqlString);
		}
		catch(SQLException sqle)
		{
			Log.e(TAG, "SQLException in delete query: "+sqle);
		}
		// Closing and reopening runs the helper's onOpen again, which recreates the dropped table
		// empty before any insert.
		myDataBase.close();
		myDataBase = new LanguageDatabaseHelper(getActivity()).getWritableDatabase();
		DownloadService service = ServiceGenerator.createService(DownloadService.class);
		/** Create call instance for downloading the file's url. **/
		Call<ResponseBody> call = service.downloadLanguageFileWithFixedUrl();
		// queue up a request to retrieve the file specified by above call
		call.enqueue(new Callback<ResponseBody>() {
			@SuppressWarnings("null")
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				Log.v(TAG,"success transactions: --------"+response);
				try {
					// A null body ends the callback with nothing stored or shown.
					if (response.body() == null) {
						return;
					}
					String stringResponse = response.body().string();
					if (stringResponse == null) {
						return;
					}
					String[] rows = stringResponse.split("\n");
					for (int i = 0;i<rows.length;i++){
						// A line without a comma, such as a blank one, is skipped. For example,
						// "a,b" stores timestamp "a" and url "b", and the list shows "a".
						String[] cols=rows[i].split(",");
						if (cols.length < 2) continue;
						ContentValues values=new ContentValues();
						values.put(LanguageDatabase.language.COLUMN_URL, cols[1]);
						values.put(LanguageDatabase.language.COLUMN_TIMESTAMP, cols[0]);
						myList.add(cols[0]);
						myDataBase.insertOrThrow(LanguageDatabase.language.TABLE_NAME,null,values);
					}
					 // The response can arrive after the fragment has left its activity; then the
					 // rows stay stored, but no adapter is set.
					 if (getActivity() == null) {
								return;
							}

					ArrayAdapter <String>listAdapter=new ArrayAdapter<String>(getActivity(),android.R.layout.simple_list_item_1, myList);
					getListView().setAdapter(listAdapter);
						}catch (IOException e) {
					Log.e(TAG, "IOException reading the languages: "+e);
				}
			}

			// A failed download is ignored, which leaves the list empty and the table freshly
			// emptied.
			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {

			}
		});getListView().setOnItemClickListener(this);

	}

}
