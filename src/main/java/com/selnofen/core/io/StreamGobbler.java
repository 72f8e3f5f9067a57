package com.selnofen.core.io;

import com.selnofen.core.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Consumes the content of a stream line by line on its own thread.
 */
public class StreamGobbler implements IStreamGobbler
{
    /**
     * Stream handler
     */
    private BufferedReader reader = null;


    /*
     * Output from stream
     */
    private List<String> lines = null;

    static {
        new Logger();
    }


    /**
     * Create stream gobbler
     * @param is Stream
     * @param listener Line listener for reactive events
     * @throws NullPointerException
     */
    public StreamGobbler(final InputStream is, final IOnLineListener listener) throws NullPointerException {
        // Each constructor sets only one of lines or listener; the other stays null and run skips
        // it.
        this.reader = new BufferedReader(new InputStreamReader(is));
        this.listener = listener;
    }

    private IOnLineListener listener = null;


    /**
     * Create stream gobbler
     * @param is Stream
     * @param lines List for add output lines
     * @throws NullPointerException
     */
    public StreamGobbler(final InputStream is, final List<String> lines) throws NullPointerException {
        this.reader = new BufferedReader(new InputStreamReader(is));
        this.lines = lines;
    }


    /**
     * @see com.selnofen.core.io.IStreamGobbler#start()
     */
    @Override
    public void start() {
        // Every call starts a new thread. join only works after start, because thread stays null
        // until then.
        this.thread = new Thread(this);
        this.thread.start();
    }


    private Thread thread = null;

    /**
     * @see com.selnofen.core.io.IStreamGobbler#join()
     */
    @Override
    public void join() throws InterruptedException {
        this.thread.join();
    }


    /**
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        String s = null;

        try {
            // Reads until end of stream. An IOException ends the loop, and any lines already
            // delivered are kept.
            while ((s = reader.readLine()) != null) {
                if (lines != null) {
                    // The list is filled from the gobbler thread, so read it after join.
                    lines.add(s);
                }

                if (listener != null) {
                    listener.onLine(s);
                }
            }
        }
        catch (IOException e) {

        }

        try {
            reader.close();
        }
        catch (IOException e) {

        }
    }
}
