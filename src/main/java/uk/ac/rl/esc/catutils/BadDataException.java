package uk.ac.rl.esc.catutils;

/**
 * Thrown when input arrays are too short for peak analysis.
 */
public class BadDataException extends Exception {
	/**
	 * Generate an exception class for bad data.
	 * 
	 * @param msg - the text of the error message.
	 */
	public BadDataException(String msg){
		super(msg);
	}
}
