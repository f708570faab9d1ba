package com.dranelio.backup;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/** A main-looper handler that keeps every message it gets, for tests of code that reports to one. */
public class Messages extends Handler {
    public final List<Message> received = new ArrayList<>();

    public Messages() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        Message copy = Message.obtain();
        copy.copyFrom(msg);
        received.add(copy);
    }

    /** Runs the main looper until a message with this what arrives (10 s at most); returns it or null. */
    public Message await(int what) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Message m = find(what);
            if (m != null) return m;
            Thread.sleep(10);
        }
        return null;
    }

    public Message find(int what) {
        for (Message m : received) if (m.what == what) return m;
        return null;
    }
}
