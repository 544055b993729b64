package com.global.sdk.utilities.logging;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * One queued log write. NucleusLogger.addLog sets log and writer before the thread starts, and run
 * needs both to be non-null.
 */
class CustomThread extends Thread {

    /**
     *  A thread used by the NucleusLogger class to prioritize threads
     *
     *  @param timeStamp the current time once the thread was created
     *  @param log A NucleusLog object that contains the events logged
     *  @param expensiveOperationThread a user created thread that can be part of the log object
     *  @param  writer the FileWriter object to write the string to the log file
     */

    String timeStamp;
    NucleusLog log;
    Thread expensiveOperationThread;
    FileWriter writer;

    CustomThread(){
        // The time is taken when the log is queued, not when it is written, and run copies it into
        // the log.
        this.timeStamp = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss.SSS a")
                .format(Calendar.getInstance().getTime());
    }

    /**
     *  Starts the call to write logs to the file
     *
     */

    public void run() {

        try {
            log.timestamp = timeStamp;
            // The bracketed header goes out first, so a slow task can leave the header in the file
            // well before its message.
            writer.write(log.getLoggerString());

            // Checks to see if there is a thread that needs to be ran before the logs can be written to the file
            if (expensiveOperationThread != null) {

                // Waits until the expensive operation thread has terminated
                while (expensiveOperationThread.getState() != Thread.State.TERMINATED) {
                    // Polls with a one-nanosecond sleep until the task thread ends, because that
                    // thread is what fills in log.message.
                    delayThread(0,1);
                }
            }
            // A newline ends each entry. A null message is concatenated as the text "null".
            writer.write(log.message + '\n');
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     *  Causes the current thread to wait
     *
     *  @param millis the length of time to sleep in milliseconds
     *  @param nanos  0-999999 additional nanoseconds to sleep
     */

    private static void delayThread(int millis, int nanos){

        try {
            Thread.sleep(millis, nanos);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
