package com.dranelio.web.core;

/**
 * Runs the handling of each client connection of a {@link NanoServer}.
 */
public interface TaskRunner
{
	void execute(Runnable run);
}
