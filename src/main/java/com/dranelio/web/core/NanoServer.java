package com.dranelio.web.core;

import fi.iki.elonen.NanoHTTPD;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The HTTP server core: NanoHTTPD listening on the given host (null: every address) and port, handing each
 * request to {@link #serve(HttpRequest)}; request bodies that need a file go into tempDir.
 */
public abstract class NanoServer extends NanoHTTPD
{
	private final Observable sessions = new Observable()
	{
		@Override
		public synchronized void notifyObservers(Object request)
		{
			setChanged();
			super.notifyObservers(request);
		}
	};

	public NanoServer(String host, int port, final String tempDir)
	{
		super(host, port);
		setTempFileManagerFactory(new TempFileManagerFactory()
		{
			@Override
			public TempFileManager create()
			{
				return new TempFileManager()
				{
					private final List<TempFile> files = new ArrayList<TempFile>();

					@Override
					public TempFile createTempFile(String hint) throws Exception
					{
						TempFile file = new DefaultTempFile(new File(tempDir));
						files.add(file);
						return file;
					}

					@Override
					public void clear()
					{
						for (TempFile file : files)
						{
							try
							{
								file.delete();
							}
							catch (Exception ignored)
							{
							}
						}
						files.clear();
					}
				};
			}
		});
	}

	public abstract Response2 serve(HttpRequest request);

	@Override
	public Response serve(IHTTPSession session)
	{
		HttpRequest request = new HttpRequest(session);
		sessions.notifyObservers(request);
		return serve(request);
	}

	/** Observers get each {@link HttpRequest} before it is served. */
	public void addObserver(Observer observer)
	{
		sessions.addObserver(observer);
	}

	/** Bodies are sent as the handlers made them: some are gzip data already. */
	@Override
	protected boolean useGzipWhenAccepted(Response r)
	{
		return false;
	}

	public void setTaskRunner(final TaskRunner runner)
	{
		setAsyncRunner(new AsyncRunner()
		{
			private final List<ClientHandler> running = Collections.synchronizedList(new ArrayList<ClientHandler>());

			@Override
			public void exec(ClientHandler handler)
			{
				running.add(handler);
				runner.execute(handler);
			}

			@Override
			public void closed(ClientHandler handler)
			{
				running.remove(handler);
			}

			@Override
			public void closeAll()
			{
				for (ClientHandler handler : running.toArray(new ClientHandler[0]))
				{
					handler.close();
				}
			}
		});
	}

	public static void safeClose(Closeable closeable)
	{
		try
		{
			if (closeable != null)
			{
				closeable.close();
			}
		}
		catch (Exception ignored)
		{
		}
	}
}
