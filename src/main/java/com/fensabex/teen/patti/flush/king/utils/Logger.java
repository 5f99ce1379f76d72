/*
 * Writes a line of text to standard output.
 */
package com.fensabex.teen.patti.flush.king.utils;

public class Logger {

	public final static void print(String text) {
		System.out.println(text);
	}
}
