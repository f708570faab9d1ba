/*
 * Runs every request on a fixed pool of ten threads; extra tasks wait in the pool's unbounded
 * queue.
 */
package com.dranelio.httpserver;

import com.dranelio.web.core.TaskRunner;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class TaskExecutor implements TaskRunner
{
	final LocalHttpServer server;

	ExecutorService executor;

	TaskExecutor(LocalHttpServer server)
	{
		this.server = server;
		executor = Executors.newFixedThreadPool(10);
	}

	@Override
	public void execute(Runnable run)
	{
		executor.execute(run);
	}
}
