/*
 * Defines where Logger sends its output once a sink is installed. There are five levels, each
 * taking a message with format arguments, a plain message, or a message with a throwable, plus one
 * overload that takes only a throwable.
 */
package com.bribetro.log;

public interface LogSink {
	/**
	 * Logger passes the arguments here unformatted, so applying them to message is left to the
	 * implementation.
	 */
	public void verbose(String fullTag, String message, Object... args);
	public void debug(String fullTag, String message, Object... args);
	public void info(String fullTag, String message, Object... args);
	public void warn(String fullTag, String message, Object... args);
	public void error(String fullTag, String message, Object... args);
	
	public void verbose(String fullTag, String message);
	public void debug(String fullTag, String message);
	public void info(String fullTag, String message);
	public void warn(String fullTag, String message);
	public void error(String fullTag, String message);
	
	public void verbose(String fullTag, String message, Throwable ex);
	public void debug(String fullTag, String message, Throwable ex);
	public void info(String fullTag, String message, Throwable ex);
	public void warn(String fullTag, String message, Throwable ex);
	public void error(String fullTag, String message, Throwable ex);
	
	/**
	 * Logger's two-argument error(tag, throwable) calls this overload.
	 */
	public void verbose(String fullTag, Throwable throwable);
}
