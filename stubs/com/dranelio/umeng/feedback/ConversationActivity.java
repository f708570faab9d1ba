// Stand-in for the Umeng feedback SDK's conversation screen: no feedback server can be reached, so the messages and the contact stay on the phone.
package com.dranelio.umeng.feedback;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.dranelio.R;
import com.dranelio.statistics.StatisticsActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ConversationActivity extends StatisticsActivity implements View.OnClickListener {
	private ArrayAdapter<String> adapter;
	private EditText input;

	static SharedPreferences getStore(Context context) {
		return context.getSharedPreferences("umeng_feedback", Context.MODE_PRIVATE);
	}

	/** The messages sent so far, oldest first. */
	static List<String> getMessages(Context context) {
		List<String> messages = new ArrayList<String>();
		try {
			JSONArray array = new JSONArray(getStore(context).getString("messages", "[]"));
			for (int i = 0; i < array.length(); i++) {
				messages.add(array.getString(i));
			}
		} catch (JSONException e) {
		}
		return messages;
	}

	static String getContact(Context context) {
		return getStore(context).getString("contact", "");
	}

	static void setContact(Context context, String contact) {
		getStore(context).edit().putString("contact", contact).commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conversation);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getMessages(this));
		((ListView) findViewById(R.id.feedback_list)).setAdapter(adapter);
		input = (EditText) findViewById(R.id.feedback_input);
		findViewById(R.id.feedback_send).setOnClickListener(this);
		findViewById(R.id.feedback_contact).setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.feedback_send) {
			String text = input.getText().toString().trim();
			if (text.length() == 0) {
				Toast.makeText(this, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
				return;
			}
			adapter.add(text);
			JSONArray array = new JSONArray();
			for (int i = 0; i < adapter.getCount(); i++) {
				array.put(adapter.getItem(i));
			}
			getStore(this).edit().putString("messages", array.toString()).commit();
			input.setText("");
		} else if (id == R.id.feedback_contact) {
			startActivity(new Intent(this, ContactActivity.class));
		} else {
			finish();
		}
	}
}
