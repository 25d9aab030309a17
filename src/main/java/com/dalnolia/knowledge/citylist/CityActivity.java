/*
 * Lets the user pick a city from the local city table and returns the chosen name. onCreate reads
 * every row once into two lists built in the same order: the bare names that a tap returns, and
 * the lines shown on screen. A list position therefore indexes both lists.
 */
package com.dalnolia.knowledge.citylist;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.commontools.Constants;
import com.dalnolia.knowledge.commontools.DataBaseHelper;
import com.dalnolia.knowledge.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择 (fayi.db 的 city 表, 按拼音排序), 返回 CityName
 */
public class CityActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final List<String> cities = new ArrayList<String>();
		List<String> rows = new ArrayList<String>();
		DataBaseHelper helper = new DataBaseHelper(this, "fayi.db", null, Constants.DataVersion);
		// Rows with AreaParentID 0 are left out; the rest come sorted by the text column.
		Cursor cursor = helper.getReadableDatabase().rawQuery("select AreaName,text from city where AreaParentID<>0 order by text", null);
		while (cursor.moveToNext()) {
			cities.add(cursor.getString(0));
			// Example: text "beijing" with name "北京" shows as "B    北京".
			rows.add(cursor.getString(1).substring(0, 1).toUpperCase() + "    " + cursor.getString(0));
		}
		// Closed before the list is shown, since every value has already been copied into the two
		// lists.
		cursor.close();
		helper.close();
		ListView list = (ListView) findViewById(R.id.city_list);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_item, rows));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setResult(RESULT_OK, new Intent().putExtra("CityName", cities.get(position)));
				finish();
			}
		});
	}

	@Override
	protected String getPageTag() {
		return "CityActivity";
	}
}
