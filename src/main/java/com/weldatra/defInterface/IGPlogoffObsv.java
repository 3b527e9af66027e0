/*
 * Observer handed an int result code when a log-off finishes.
 */
package com.weldatra.defInterface;

public interface IGPlogoffObsv {
	void onlogoffFinish(int resultCode);
}
