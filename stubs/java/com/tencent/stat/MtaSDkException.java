// Stand-in for the outside library com.tencent.stat (Tencent MTA statistics): its start-up failure.
package com.tencent.stat;

/**
 * Thrown when the statistics service cannot start.
 */
public class MtaSDkException extends Exception {

	public MtaSDkException(String message) {
		super(message);
	}
}
