/*
 * Shows a chat screen without a title bar: the name of the person in the static peopleBOGlobal,
 * and a simple list backed by the in-memory messages list, with a placeholder view while that list
 * is empty. Fonts across the content view are then replaced through CustomFont.
 */
package com.alrira.chat;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alrira.CustomFont;
import com.alrira.bo.ChatPeopleBO;
import com.alrira.db.DatabaseHandler;

import java.util.ArrayList;

import alrira.com.seea.R;

public class ChatActivity extends Activity {

	// The person being chatted with
	public static ChatPeopleBO peopleBOGlobal;
	// This device's push registration id
	public static String myRegId;
	public static DatabaseHandler dh;

	private ArrayList<String> messages = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chatactivity);

		TextView personName = (TextView) findViewById(R.id.chat_person_name);
		// When peopleBOGlobal is null, the name view keeps its text from the layout.
		if (peopleBOGlobal != null)
			personName.setText(peopleBOGlobal.getPersonName());

		ListView messageList = (ListView) findViewById(R.id.chat_messages);
		messageList.setEmptyView(findViewById(R.id.chat_empty));
		messageList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, messages));

		// Runs last, so every view from the layout exists when its font is overridden.
		new CustomFont().overrideFonts(findViewById(android.R.id.content));
	}
}
