/*
 * Fills the abstract screen from the static abstractDetailBO, which a caller sets before starting
 * it. The abstract's fields go through setField, which hides blank ones. Each attached session
 * becomes an inflated row under a header that appears only when there are sessions. With no detail
 * object, or no abstract inside it, the title reads "No details found." and the other fields keep
 * their layout defaults.
 */
package com.alrira;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrira.bo.AbstractDetail_BO;
import com.alrira.bo.Abstract_BO;
import com.alrira.bo.Agenda_BO;
import com.alrira.utils.Utils;

import alrira.com.seea.R;

/**
 * Shows an abstract (title, authors, numbers, keywords, text) and the sessions it is presented in,
 * as GetAbstractDetailsByIdTask hands them over.
 */
public class AbstractDetails extends Activity {

	public static AbstractDetail_BO abstractDetailBO;
	public static int amCount;
	public static boolean isFromAgendaDetails;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abstractdetails);

		findViewById(R.id.abstract_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Guards both a missing detail object and one without an abstract, so either case takes
		// the fallback branch.
		Abstract_BO bo = abstractDetailBO == null ? null : abstractDetailBO.getAbstract_bo();
		if (bo == null) {
			((TextView) findViewById(R.id.abstract_title)).setText("No details found.");
		} else {
			((TextView) findViewById(R.id.abstract_title)).setText(bo.getTitle());
			setField(R.id.abstract_author, "", bo.getAuthor());
			setField(R.id.abstract_company, "", bo.getCompany());
			setField(R.id.abstract_type, "Type: ", bo.getAbstractType());
			setField(R.id.abstract_number, "Abstract Number: ", bo.getAbstractNumber());
			setField(R.id.abstract_presentation_number, "Presentation Number: ", bo.getPresentationNumber());
			setField(R.id.abstract_poster_board, "Poster Board Number: ", bo.getPosterBoardNumber());
			// Joins the times only when an end exists, e.g. "10:00 AM" and "10:30 AM" give "Time:
			// 10:00 AM - 10:30 AM"; with no end just the start shows.
			String time = bo.getStartTime();
			if (notEmpty(bo.getEndTime())) {
				time = time + " - " + bo.getEndTime();
			}
			setField(R.id.abstract_time, "Time: ", time);
			setField(R.id.abstract_created, "Created: ", bo.getCreationMoment());
			setField(R.id.abstract_keywords, "Keywords: ", bo.getKeywords());
			if (notEmpty(bo.getAbstractText())) {
				((TextView) findViewById(R.id.abstract_text)).setText(Utils.convertHTMLTEXT(bo.getAbstractText()));
			}
		}

		LinearLayout sessions = (LinearLayout) findViewById(R.id.abstract_sessions);
		if (abstractDetailBO != null && abstractDetailBO.getSessions() != null
				&& !abstractDetailBO.getSessions().isEmpty()) {
			findViewById(R.id.abstract_sessions_header).setVisibility(View.VISIBLE);
			LayoutInflater inflater = LayoutInflater.from(this);
			for (Agenda_BO session : abstractDetailBO.getSessions()) {
				// Inflated with the container as parent for its layout params but not attached, so
				// addView below adds each row exactly once.
				View row = inflater.inflate(R.layout.abstract_session_row, sessions, false);
				((TextView) row.findViewById(R.id.session_title)).setText(session.getTitle());
				String when = session.getDate();
				if (notEmpty(session.getStartTime())) {
					when = when + " " + session.getStartTime() + " - " + session.getEndTime();
				}
				((TextView) row.findViewById(R.id.session_time)).setText(when.trim());
				((TextView) row.findViewById(R.id.session_location)).setText(session.getLocation());
				sessions.addView(row);
			}
		}
	}

	/**
	 * Shows label plus value, e.g. "Type: " and "Poster" give "Type: Poster", or removes the view
	 * from the layout with GONE when the value is blank.
	 */
	private void setField(int id, String label, String value) {
		TextView view = (TextView) findViewById(id);
		if (notEmpty(value)) {
			view.setText(label + value);
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Null and whitespace-only strings both count as empty.
	 */
	private static boolean notEmpty(String s) {
		return s != null && s.trim().length() > 0;
	}
}
