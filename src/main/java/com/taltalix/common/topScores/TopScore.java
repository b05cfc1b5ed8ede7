package com.taltalix.common.topScores;

/**
 * One entry of a top score list: the player's nick and the score.
 */
public class TopScore {
	private String nickName;
	private double score;

	/**
	 * The values are stored as given, with nothing checked.
	 */
	public TopScore(String nickName, double score) {
		this.nickName = nickName;
		this.score = score;
	}

	public String getNickName() {
		return nickName;
	}

	public double getScore() {
		return score;
	}
}
