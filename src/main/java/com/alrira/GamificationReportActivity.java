/*
 * Lists one row per entry of the static reportBOs, showing its game name and points, below the
 * static totalpoints, and shows an empty message when the list has no entries. The caller fills
 * both statics before starting the screen.
 */
package com.alrira;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrira.bo.GameReportBO;

import java.util.ArrayList;

import alrira.com.seea.R;

/**
 * Shows the user's gamification points per game and the total, as GetGamificationReportByPersonTask
 * hands them over.
 */
public class GamificationReportActivity extends Activity {

	public static ArrayList<GameReportBO> reportBOs = new ArrayList<GameReportBO>();
	public static int totalpoints;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gamificationreportactivity);

		findViewById(R.id.gamification_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		((TextView) findViewById(R.id.gamification_total)).setText("Total points: " + totalpoints);

		LinearLayout list = (LinearLayout) findViewById(R.id.gamification_list);
		LayoutInflater inflater = LayoutInflater.from(this);
		for (GameReportBO bo : reportBOs) {
			// Inflated against the list to get its layout parameters but not attached, since
			// addView adds it.
			View row = inflater.inflate(R.layout.gamification_row, list, false);
			((TextView) row.findViewById(R.id.game_name)).setText(bo.getGameName());
			((TextView) row.findViewById(R.id.game_points)).setText(bo.getGamePoints());
			list.addView(row);
		}
		// With no reports, only the total and this message show.
		findViewById(R.id.gamification_empty).setVisibility(reportBOs.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
