/*
 * Groups one Abstract_BO with a list of Agenda_BO sessions; both are null until set, and the
 * setters keep the caller's own objects.
 */
package com.alrira.bo;

import java.util.ArrayList;

public class AbstractDetail_BO {

	private Abstract_BO abstract_bo;
	private ArrayList<Agenda_BO> sessions;

	public void setAbstract_bo(Abstract_BO abstract_bo) {
		this.abstract_bo = abstract_bo;
	}

	public Abstract_BO getAbstract_bo() {
		return abstract_bo;
	}

	public void setSessions(ArrayList<Agenda_BO> sessions) {
		this.sessions = sessions;
	}

	public ArrayList<Agenda_BO> getSessions() {
		return sessions;
	}
}
