/*
 * Animates a loading label. Each updateText call shows the next frame and schedules itself again
 * 300 ms later on the handler, until stop removes the pending callback. The dots cycle through
 * none, one, two and three, and the message advances once every six frames, so each message stays
 * about 1.8 seconds.
 */
package com.obvanex.gameo.ui.feedback;

import android.os.Handler;
import android.widget.TextView;

import com.obvanex.gameo.MainApplication;
import com.obvanex.gameo.utils.StringResources;
import com.selnetec.gemezone.R;

public class LoadingText {

    private TextView textView;

    private String[] messages;
    private int dotPhase;
    private int messageIndex;
    private int frameCount;

    private Handler handler;
    private Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            updateText();
        }
    };


    public LoadingText(TextView textView) {
        // new Handler() binds to the constructing thread's Looper, so the object must be created
        // on the UI thread.
        this.handler = new Handler();
        this.textView = textView;
        this.messages = MainApplication.getAppContext().getResources().getStringArray(R.array.loading_screen);
        for (int i = 0; i < messages.length; i++) {
            messages[i] = StringResources.get(messages[i]);
        }
        dotPhase = 0;
        messageIndex = 0;
        frameCount = 0;
    }

    public void updateText() {
        textView.setText(nextFrame());
        // Removing first keeps only one update pending, so calling updateText while the loop is
        // running does not start a second loop.
        handler.removeCallbacks(updateTask);
        handler.postDelayed(updateTask, 300);
    }

    private String nextFrame() {
        // The first message change comes on the fifth call, when frameCount reaches 5, and later
        // ones every sixth call. The array needs at least one message.
        frameCount = (frameCount + 1) % 6;
        if (frameCount == 5) {
            messageIndex = (messageIndex + 1) % messages.length;
        }
        StringBuilder frame = new StringBuilder(messages[messageIndex]);
        final int numOfDots = 3;
        for (int i = 0; i < numOfDots; i++) {
            frame.append(i < dotPhase ? "." : " ");
        }
        dotPhase = (dotPhase + 1) % (numOfDots + 1);
        return frame.toString();
    }

    public void stop() {
        handler.removeCallbacks(updateTask);
    }
}
