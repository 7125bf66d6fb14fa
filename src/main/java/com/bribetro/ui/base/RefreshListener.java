package com.bribetro.ui.base;

/**
 * Callback for timed refreshes
 */
public interface RefreshListener {

	/**
	 * Data refresh callback
	 * 
	 * @param currentPosition current playback position
	 * @return Result value of a single refresh
	 */
	public int onRefresh(long currentPosition);
}
