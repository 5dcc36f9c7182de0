/*
 * Holds one game's report row as strings: id, name, description, tag, points and default points.
 * Only the name and points can be read back through getters; the other four are only set.
 */
package com.alrira.bo;

public class GameReportBO {

	private String defaultPoints;
	private String gameDescription;
	private String gameId;
	private String tag;
	private String gameName;
	private String gamePoints;

	public void setDefaultPoints(String defaultPoints) {
		this.defaultPoints = defaultPoints;
	}

	public void setGameDescription(String gameDescription) {
		this.gameDescription = gameDescription;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGamePoints(String gamePoints) {
		this.gamePoints = gamePoints;
	}

	/**
	 * Points come back as the exact text that was set, or null if never set, so any sum or ranking
	 * has to parse them first.
	 */
	public String getGamePoints() {
		return gamePoints;
	}
}
