package com.teldalia.kt.beens;

import java.io.Serializable;

/**
 * 一只手表的游戏课堂状态（本地保存）
 */
public class GameRecord implements Serializable {

	private static final long serialVersionUID = 1L;
	private String sessionId = "";
	private int gameType;
	private int switchState;
	private int side;
	private int tab;
	private int gunState;
	private int drumState;
	private int magicState;
	private long updateTime;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public int getGameType() {
		return gameType;
	}

	public void setGameType(int gameType) {
		this.gameType = gameType;
	}

	public int getSwitchState() {
		return switchState;
	}

	public void setSwitchState(int switchState) {
		this.switchState = switchState;
	}

	public int getSide() {
		return side;
	}

	public void setSide(int side) {
		this.side = side;
	}

	public int getTab() {
		return tab;
	}

	public void setTab(int tab) {
		this.tab = tab;
	}

	public int getGunState() {
		return gunState;
	}

	public void setGunState(int gunState) {
		this.gunState = gunState;
	}

	public int getDrumState() {
		return drumState;
	}

	public void setDrumState(int drumState) {
		this.drumState = drumState;
	}

	public int getMagicState() {
		return magicState;
	}

	public void setMagicState(int magicState) {
		this.magicState = magicState;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
}
