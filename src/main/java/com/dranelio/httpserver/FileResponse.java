/*
 * Streams a file to an HTTP client, writing the status line and headers itself and then the body
 * as either chunks or a fixed-length block. While chunking, it reports progress to DownloadManager
 * under taskId: state 1 at the start, state 0 for periodic updates, and state 2 at the end. If
 * writing fails with an IOException, the task's status is set to -1. After a successful send, the
 * input stream is closed, and files whose names match the export suffixes are deleted.
 */
package com.dranelio.httpserver;

import android.text.TextUtils;

import fi.iki.elonen.NanoHTTPD.Method;
import com.dranelio.web.core.NanoServer;
import com.dranelio.web.core.Response2;
import fi.iki.elonen.NanoHTTPD.Response.IStatus;
import com.dranelio.messenger.download.DownloadManager;
import com.dranelio.util2.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class FileResponse extends Response2
{
    /**
     * Kept only so send can delete the file once it has been transferred.
     */
    private File file;

    /**
     * Key under which progress and failure status are reported to DownloadManager.
     */
    public String taskId;

    /**
     * The file is opened here, so a missing path fails at construction with FileNotFoundException,
     * before any byte reaches the client.
     */
    public FileResponse(IStatus status, String mimeType, File path, String id) throws FileNotFoundException
    {
        super(status, mimeType, new BufferedInputStream(new FileInputStream(path)));
        taskId = id;
        file = path;
    }

    /**
     * Matches by suffix alone, e.g. "people.contact" and "list.csv" match, and "log(2).txt"
     * matches because it ends in ").txt", while "notes.txt" does not.
     */
    private boolean isExportFile(File file)
    {
        String name = file.getName();
        if(TextUtils.isEmpty(name))
        {
            return false;
        }
        if(name.endsWith(".contact"))
        {
            return true;
        }
        if(name.endsWith(".csv"))
        {
            return true;
        }
        if(name.endsWith(").txt"))
        {
            return true;
        }
        return false;

    }

    @Override
    protected void send(OutputStream outputStream)
    {
        String mime = getMimeType();
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe; the
        // result looks like "Mon, 3 Jun 2024 10:05:00 GMT".
        SimpleDateFormat gmtFrmt = new SimpleDateFormat("E, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        gmtFrmt.setTimeZone(TimeZone.getTimeZone("GMT"));


        try
        {
            // The Error thrown here is not caught by the IOException handler below, so it
            // propagates out of send.
            if(getStatus() == null)
            {
                throw new Error("sendResponse(): Status can't be null.");
            }

            PrintWriter pw = new PrintWriter(outputStream);
            pw.print("HTTP/1.1 " + getStatus().getDescription() + " \r\n");

            if(mime != null)
            {
                pw.print("Content-Type: " + mime + "\r\n");
            }

            // A Date header is added only when the caller has not supplied one.
            if(headers == null || headers.get("Date") == null)
            {
                pw.print("Date: " + gmtFrmt.format(new Date()) + "\r\n");
            }

            if(headers != null)
            {
                for(String key : headers.keySet())
                {
                    String value = headers.get(key);
                    pw.print(key + ": " + value + "\r\n");
                }
            }

            writeHeaders(pw, headers);

            // HEAD requests always take the fixed-length branch, even when chunked is set.
            if(getRequestMethod() != Method.HEAD && chunked)
            {
                sendChunked(outputStream, pw);
            }
            else
            {
                // The number of bytes available from the buffered file stream is used as the body
                // length; a null stream gives 0.
                int pending = data != null ? data.available() : 0;
                writeContentHeaders(pw, headers, pending);
                pw.print("\r\n");
                pw.flush();
                writeBody(outputStream, pending);
            }

            outputStream.flush();
            // Closing happens only after the final flush, so the body is complete before the file
            // is released.
            NanoServer.safeClose(data);
            
            // Deletion runs only on this success path; after an IOException the export file is
            // left in place.
            if(null != file && isExportFile(file)) {
            	file.delete();
            }
        }
        catch(IOException ioe)
        {
            // Couldn't write? No can do.
            DownloadManager.getInstance().updateStatus(taskId, -1);
        }

    }

    @Override
    protected void sendChunked(OutputStream outputStream, PrintWriter pw) throws IOException
    {
        // This header plus the blank line ends the header block, so no Content-Length is written
        // in chunked mode.
        pw.print("Transfer-Encoding: chunked\r\n");
        pw.print("\r\n");
        pw.flush();

        // Each chunk is framed as its size in hex, CRLF, the data, then CRLF; a full 16384-byte
        // read is prefixed with "4000\r\n".
        byte[] CRLF = "\r\n".getBytes();
        byte[] buff = new byte[16384];

        long speedStartTime = System.currentTimeMillis();
        long secondTime = System.currentTimeMillis();
        long speedBaseBytes = 0;


        // The total is taken once, before any read, and is the denominator for every percentage
        // reported below.
        long totalBytesToTransfer = data.available();
        Logger.info("http","-----total file size------" + totalBytesToTransfer+",taskid="+taskId);

        DownloadManager.getInstance().updateProgress(taskId, 0, totalBytesToTransfer, 0, 0 , 1);

        long lastDownloaded = 0;

        long totalBytesTransferred = 0;

        int speed = 0;

        while(true)
        {
            int count = data.read(buff);
            if(count <= 0)
            {
                break;
            }
            Logger.info("http","-----file read one time start------");
            outputStream.write(String.format("%x\r\n", count).getBytes());
            outputStream.write(buff, 0, count);
            outputStream.write(CRLF);
            Logger.info("http","-----file read one time end------");
            totalBytesTransferred += count;

            //计算传输速度
            long ts = System.currentTimeMillis();

            // ms measures the speed window since the last base reset, while cms measures the time
            // since the last progress report.
            long ms = (ts - speedStartTime);

            long cms = ts - secondTime;
            //间隔2秒重置计算基点
            if(cms >= 200L)
            {
                long dt = totalBytesTransferred - speedBaseBytes;
                // Speed is in KB/s over the current window, e.g. 409600 bytes over 2000 ms gives
                // 400 / 2 = 200.
                speed = (int) (dt / 1024.0 / (ms / 1000.0));
                // The percentage keeps two decimals through long division, e.g. 1 of 3 bytes gives
                // 10000 / 3 = 3333, which becomes 33.33f; the first argument is the number of
                // bytes sent since the previous report.
                DownloadManager.getInstance().updateProgress(taskId, totalBytesTransferred - lastDownloaded, totalBytesToTransfer, 10000L * totalBytesTransferred / totalBytesToTransfer / 100.0f,  speed , 0);

                lastDownloaded = totalBytesTransferred;



                // Moving the base every 2 seconds makes the speed reflect recent throughput rather
                // than the average over the whole transfer.
                if(ms >= 2000L)
                {
                    speedStartTime = ts;
                    speedBaseBytes = totalBytesTransferred;
                }
                secondTime = ts;
            }

        }

        // The zero-length chunk terminates the chunked body.
        outputStream.write(String.format("0\r\n\r\n").getBytes());

        // The final report forces 100 percent with state 2 and includes any bytes not yet
        // reported.
        DownloadManager.getInstance().updateProgress(taskId, totalBytesTransferred - lastDownloaded, totalBytesToTransfer, 100.0f, speed, 2);

    }

}
