package com.global.sdk.utilities.logging;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Static logger. addLog queues one CustomThread per entry. executionThread starts the task
 * threads, and fileWriterThread runs the queued writes one at a time in queue order, flushing when
 * the queue is idle. The int lock coordinates them: 1 while an entry is being added, 2 once it is
 * added, 3 once executionThread has walked the whole queue.
 */
public class NucleusLogger {

    /**
     * NucleusLogger is used to write logs into a file and queue different logs by priority
     * @param startTime used to determine the total time to write all logs
     * @param endTime used to determine the total time to write all logs
     * @param filePath used to store the file path that the file is being stored locally
     * @param writerOut used to write to the logs file
     * @param threadQueue used to store all the threads that were created to write to the file
     * @param defaultFilenamePrefix the default file name for the log files
     * @param directory the file that will be created to store the logs
     * @param completionModulo the number used to calculate the progress of the logs being written
     * @param lock used to make sure that only one thread is being watched at a time
     * @param isLoggingEnabled used to determine if logging is turned on or off
     * @param  fw the FileWriter object used for creating a stream to the log file
     */

    private static long startTime;
    private static long endTime;
    private static String filePath;
    private static BufferedWriter writerOut;
    /**
     * Holds only CustomThread instances, because executionThread casts every element.
     */
    static LinkedBlockingQueue<Thread> threadQueue = new LinkedBlockingQueue<Thread>();
    static NucleusLogger sharedInstance;
    private static String defaultFilenamePrefix = "Nucleus_SDK_logs_";
    private static File directory;
    private static int completionModulo = 0;
    /**
     * A plain int state flag polled by the workers, not a monitor. It takes the values 1, 2 and 3
     * described above.
     */
    private static volatile int lock = 1;
    private static boolean isLoggingEnabled = false;
    private static FileWriter fw;

    /**
     *  Initialize the variables needed to write the logs into the file
     *
     *  @param fileName the name that will be given to the file created for storing logs
     *  @param context the current context for the file that needs to be written
     */

    public static void initialize(Context context, String fileName) throws IOException {

        // getExternalFilesDir(null) returns null when external storage is unavailable, and the
        // call to getAbsolutePath would then throw.
        File appDirecotyr = new File(context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "logs");
        appDirecotyr.mkdir();
        directory = appDirecotyr;
        String finalFileName;

        // Checks if a default file name should be given to the log file or a custom name
        if (fileName.isEmpty()) {
            String timeStamp = new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime());

            // Adds a .txt extension to the default file name
            finalFileName = defaultFilenamePrefix + timeStamp;
            fileName = finalFileName + ".txt";
        } else {
            // Adds a .txt extension to the custom file name
            finalFileName = fileName;
            // .txt is always appended, so passing name.txt produces name.txt.txt.
            fileName = finalFileName + ".txt";
        }


        File file = new File(directory + File.separator + fileName);
        file.createNewFile();
        filePath = directory + File.separator + fileName;

        // The file is opened in append mode, so reinitializing keeps earlier content. CustomThread
        // writes straight to fw, and flushing writerOut reaches fw through BufferedWriter.flush.
        fw = new FileWriter(filePath, true);
        writerOut = new BufferedWriter(fw);

        // The workers start only on the first call. Later calls just point fw and writerOut at the
        // new file, and only entries queued afterwards use it.
        if (sharedInstance == null) {
            sharedInstance = new NucleusLogger();
            executionThread();
            fileWriterThread();
        }
    }

    /**
     *  takes threads from the queue and starts the threads' run()
     *
     */

    private static void executionThread() {
        // Waits for state 2, then walks the queue and starts every task thread still in NEW. Task
        // threads therefore start ahead of their write threads.
        Thread executionThread = new Thread(new Runnable() {
            @Override
            public void run() {

                while (true) {
                    if (lock == 2) {
                        // LinkedBlockingQueue iterators are weakly consistent, so an entry added
                        // during the walk may or may not be seen.
                        Iterator<Thread> logs = threadQueue.iterator();

                        try {
                            // An empty queue throws NoSuchElementException here, and the outer
                            // catch just polls again.
                            CustomThread log = (CustomThread) logs.next();

                            try {
                                // This loop ends only when next() runs out; that sets lock to 3,
                                // which releases fileWriterThread.
                                while (true) {

                                    // Only keeps iterating while no log is being added
                                    if (lock == 2) {
                                        // Checking for NEW stops a task from being started twice
                                        // when later walks pass the same entry again.
                                        if (log.expensiveOperationThread != null && log.expensiveOperationThread.getState() == Thread.State.NEW) {
                                            log.expensiveOperationThread.start();
                                        }

                                        // Gets the next element in the iterator
                                        log = (CustomThread) logs.next();
                                    } else {
                                        // While addLog holds state 1, the walk pauses in 5 ms
                                        // steps.
                                        delayThread(5, 0);
                                    }
                                }
                            } catch (NoSuchElementException e) {
                                // If this is reached all elements have been executed
                                lock = 3;
                            }
                        } catch (NoSuchElementException e) {
                            // There are no elements inside the threadQueue
                        }
                    } else {
                        delayThread(5, 0);
                    }
                }
            }
        });
        // Neither worker is a daemon and neither loop exits, so both run for the life of the
        // process.
        executionThread.setPriority(Thread.MIN_PRIORITY);
        executionThread.start();
    }

    /**
     *  runs the queued threads that write the logs to the file one at a time and flushes the writer when the queue is empty
     *
     */

    private static void fileWriterThread() {
        Thread fileWriterThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    // peek leaves the head queued until its write finishes, so executionThread can
                    // still reach it.
                    Thread log = threadQueue.peek();

                    // Waits while addLog is mid-insert (state 1). States 2 and 3 both allow
                    // writing.
                    while (lock != 2 && lock != 3) {
                        delayThread(5, 0);
                    }
                    if (log != null) {
                        // Write threads are started only here, so entries reach the file one at a
                        // time in queue order.
                        log.start();

                        while (log.getState() != Thread.State.TERMINATED) {
                            delayThread(0, 1);
                        }
                        // Only this loop removes entries, so the head removed here is always the
                        // thread just peeked.
                        threadQueue.remove();
                    } else {
                        try {
                            // Runs when the queue is empty, pushing buffered text to the file. A
                            // failed flush is ignored and retried on the next pass.
                            writerOut.flush();
                        } catch (IOException e) {
                        }
                    }
                }

            }
        });
        fileWriterThread.setPriority(Thread.MIN_PRIORITY);
        fileWriterThread.start();
    }

    /**
     *  Causes the current thread to wait
     *
     *  @param millis the length of time to sleep in milliseconds
     *  @param nanos  0-999999 additional nanoseconds to sleep
     */

    private static void delayThread(int millis, int nanos) {

        try {
            Thread.sleep(millis, nanos);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     *  Used to track the percent of files written for display purposes
     *  @param amountOfLogs The amount of log requests that will be called
     */

    public static void startTime(int amountOfLogs) {
        // Only 40, 400 and 4000 map to a tenth of the count, e.g. 400 gives 100. Any other count
        // gives 10000.
        startTime = System.currentTimeMillis();
        if (amountOfLogs == 40) {
            completionModulo = 10;
        } else if (amountOfLogs == 400) {
            completionModulo = 100;
        } else if (amountOfLogs == 4000) {
            completionModulo = 1000;
        } else {
            completionModulo = 10000;
        }
    }

    /**
     *  adds the logs that wish to be written to the file to the threadQueue
     *  @param logger Takes a NucleusLogBuilder object generated from the logBuilder() function
     */

    public static synchronized void addLog(NucleusLogBuilder logger) {

        // When logging is disabled, the entry is dropped without being built.
        if (isLoggingEnabled) {
            // State 1 pauses both workers while the queue changes.
            lock = 1;
            CustomThread addLogThread = new CustomThread();

            addLogThread.writer = fw;
            // buildLog runs now, so later changes to the builder do not affect this entry.
            addLogThread.log = logger.buildLog();

            if (addLogThread.log.task != null) {
                // The message starts empty and the task thread fills it in. CustomThread waits for
                // that thread to end before writing the message.
                addLogThread.log.message = "";
                addLogThread.expensiveOperationThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        addLogThread.log.message = addLogThread.log.task.executeTask();
                    }
                });
            }

            // Write threads run at maximum priority, while both workers run at minimum priority.
            addLogThread.setPriority(Thread.MAX_PRIORITY);
            threadQueue.add(addLogThread);
            // Set only after add, so state 2 never appears before the entry is in the queue.
            lock = 2;
        }
    }

    /**
     *  Provides access to the NucleusLogBuilder object
     */
    public static NucleusLogBuilder logBuilder() {

        return new NucleusLogBuilder();
    }

    /**
     *  sets if the logging should be captured or not
     *  @param isLogEnabled boolean to have logs being added or not
     */

    public static void enableLogging(boolean isLogEnabled) {
        isLoggingEnabled = isLogEnabled;
    }

    /**
     *  provides the state of the logging feature
     *  @return boolean true if logging is enabled
     */

    public static boolean loggingState() {
        return isLoggingEnabled;
    }

    /**
     *  returns an array of all strings that match the name of the logs created
     *  @return Array<String>
     */

    public static String[] getLogFiles() throws Exception {

        // directory is set by initialize, and this throws if initialize has not run. listFiles
        // returns null when the directory cannot be listed.
        File[] filesArray = directory.listFiles();
        String[] filenames = new String[filesArray.length];

        for (int i = 0; i < filesArray.length; i++) {
            if (filesArray[i].isFile()) {
                // Entries that are not plain files leave a null slot, so the array length always
                // equals the number of directory entries.
                filenames[i] = filesArray[i].getName();
            }
        }
        return filenames;
    }

    /**
     *  returns the log file specified in the argument into a string
     *
     *  @param filename takes the name of the file that wants to be retrieved
     *  @return String takes a a log file and returns a single string with all the data in it
     */

    public static String getLogs(String filename) throws IOException {

        // The name is resolved inside the logs directory as given; unlike initialize, no .txt is
        // added.
        BufferedReader br = new BufferedReader(new FileReader(directory + File.separator + filename));
        try {
            StringBuilder sb = new StringBuilder();
            String line = br.readLine();

            while (line != null) {
                sb.append(line);
                // Line endings are replaced with the platform separator, so the result can differ
                // byte-for-byte from the file.
                sb.append(System.lineSeparator());
                line = br.readLine();
            }
            return sb.toString();
        } finally {
            br.close();
        }
    }

    /**
     *  returns the log file line by line based on the return speed parameter in a background thread and uses a LoggingUtil callback
     *
     *  @param filename takes the name of the file that wants to be retrieved
     *  @param returnSpeed takes a ReturnSpeed object containing the milliseconds and nanoseconds that the speed will be limmited too
     *  @param loggingUtil takes the class that is calling this method
     */

    public static void getLogsByLine(String filename, ReturnSpeed returnSpeed, LoggingUtil loggingUtil) throws IOException {

        // Returns at once. Open and read errors are caught inside the thread and never thrown to
        // the caller.
        new Thread(new Runnable() {
            @Override
            public void run() {

                BufferedReader br = null;
                try {
                    br = new BufferedReader(new FileReader(directory + File.separator + filename));

                    // Makes sure that the return speed is valid
                    if (returnSpeed.nanoseconds <= 999999) {

                        // Skips to the last line to append the new lines
                        while (br.readLine() != null) {
                            // Skips the existing content, so only lines appended after this point
                            // are delivered.
                            continue;
                        }
                        // Never ends on its own; it polls once per returnSpeed interval until the
                        // thread is interrupted.
                        while (true) {
                            String line = br.readLine();

                            if (line != null) {
                                loggingUtil.getLine(line);
                            }
                            Thread.sleep(returnSpeed.milliseconds, returnSpeed.nanoseconds);
                        }
                    } else {
                        loggingUtil.getLine("Invalid return speed");
                    }
                } catch (IOException | InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    if (br != null) {
                        try {
                            br.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     *  returns the log file into an array of log objects in a background thread and uses a LoggingUtil callback
     *
     *  @param filename takes the name of the file that wants to be retrieved
     *  @param loggingUtil takes the class that is calling this method
     */

    public static void getLogObjects(String filename, LoggingUtil loggingUtil) throws IOException {

        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<NucleusLog> logArray = new ArrayList<>();
                BufferedReader br = null;
                try {
                    br = new BufferedReader(new FileReader(directory + File.separator + filename));
                } catch (FileNotFoundException ex) {
                    ex.printStackTrace();
                }

                // Nothing to read if the file could not be opened
                if (br == null) {
                    loggingUtil.getLogs(logArray);
                    return;
                }

                try {
                    StringBuilder sb = new StringBuilder();
                    // States 1 to 4 expect the timestamp, category, tag and error-code brackets,
                    // and state 5 collects message text. Any character between brackets switches
                    // to state 5, so the spaced getString layout does not parse into four fields.
                    int currentState = 1;
                    String timeStamp = "";
                    String category = "";
                    String tag = "";
                    String errorCode = "";

                    while (true) {
                        int c = br.read();

                        // At end of input a pending message is emitted, and then the callback
                        // receives the whole list once.
                        if (c == -1) {

                            if (currentState == 5) {
                                String message = sb.toString();
                                NucleusLog log = new NucleusLog();
                                log.timestamp = timeStamp;
                                log.category = category;
                                log.tag = tag;
                                log.errorCode = errorCode;
                                log.message = message;
                                logArray.add(log);
                            }

                            loggingUtil.getLogs(logArray);
                            break;
                        }

                        char character = (char)c;

                        // Checks for the beginning of the metadata bracket
                        if (character == '[') {

                            // If the current section changes to 5 its because metadata has already been processed successfully and a message starts
                            if (currentState == 5) {

                                // The message keeps the space after the header and the trailing
                                // newline, e.g. " hello\n". A '[' inside a message text ends the
                                // entry at that point.
                                String message = sb.toString();
                                sb = new StringBuilder();

                                // Creates an object with the metadata from the logs from the file
                                NucleusLog log = new NucleusLog();

                                // sets the values of the log object
                                log.timestamp = timeStamp;
                                log.category = category;
                                log.tag = tag;
                                log.errorCode = errorCode;
                                log.message = message;

                                // Adds the object to be returned in the array and resets the state of the variables to create a new log object
                                logArray.add(log);
                                timeStamp = "";
                                category = "";
                                tag = "";
                                errorCode = "";
                                currentState = 1;
                            }

                            // Iterates over the metadata until the closing bracket is found
                            while (character != ']') {
                                sb.append(character);
                                int next = br.read();
                                if (next == -1) {
                                    break;
                                }
                                character = (char) next;
                            }
                            // All brackets are removed, so [abc] gives abc.
                            String data = sb.toString().replace("[","").replace("]","");

                            // Changes the state of the loop to process the corresponding value inside the brackets with the variables from the object
                            if (currentState == 1) {
                                timeStamp = data;
                            } else if (currentState == 2) {
                                category = data;
                            } else if (currentState == 3) {
                                tag = data;
                            } else if (currentState == 4) {
                                errorCode = data;
                            }

                            // Resets the StringBuilder variable to get the next value in brackets from the successive line
                            sb = new StringBuilder();
                            currentState++;
                        } else {

                            // Changes the state when the metadata is completed
                            currentState = 5;

                            // Appends the character to continue creating the message once the metadata is completed
                            sb.append(character);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
}
