/*
 * Appends timestamped lines to a text file under the app's external "logs" directory. addLog wraps
 * each write in a thread and queues it in threadArray under the shared lock. A background loop,
 * started once by initialize, takes the queued threads in FIFO order and starts them. Each started
 * thread takes the same lock before it writes one line, so writes never overlap, but the order of
 * lines depends on which thread gets the lock first. Progress counts go to standard output every
 * 10000 entries, and the fourth such mark reports the seconds elapsed since initialize.
 */
package com.global.sdk.utilities.logging;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class SDKLogger {

    /**
     * Set at the end of initialize and compared with endTime when the 40000th queued entry is
     * taken.
     */
    private static long startTime;
    private static long endTime;
    private static String filePath;
    /**
     * Closed and replaced on each initialize; the lines from addLog are written through their own
     * FileWriter instead.
     */
    private static BufferedWriter writerOut;
    /**
     * Holds log threads that have not been started yet, in FIFO order; addLog and fileWriterThread
     * touch it only inside synchronized(lock), because ArrayList is not thread-safe.
     */
    static ArrayList<Thread> threadArray = new ArrayList<Thread>();
    static SDKLogger sharedInstance;
    static WriteBridge writingBridge;
    static AddLogBridge loggingBridge;
    /**
     * Incremented in addLog and decremented in fileWriterThread, both under lock, so it follows
     * threadArray.size().
     */
    private static int threadCountToExecute = 0;
    /**
     * Monitor shared by enqueueing, dequeueing and every file write in addLog's threads.
     */
    private static Object lock = new Object();

    /**
     * Last threadName announced by addLog; with names A, A, B only two "ADDED TO QUEUE" lines
     * print, and a first name of "0" prints nothing.
     */
    private static String threadCount = "0";
    private static int addCount = 0;

    public static void initialize(Context context, String fileName) throws IOException {

        File appDirecotyr = new File(context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "logs");
        // mkdir creates only the final directory; its false result when the directory already
        // exists is ignored.
        appDirecotyr.mkdir();

        File file = new File(appDirecotyr + File.separator + fileName);
        // createNewFile leaves an existing file untouched, and append mode keeps its earlier
        // lines.
        file.createNewFile();
        filePath = appDirecotyr + File.separator + fileName;

        if (writerOut != null) {
            writerOut.close();
        }
        FileWriter fw = new FileWriter(filePath, true);
        writerOut = new BufferedWriter(fw);

        // Only the first call starts the dequeue loop; later calls just change filePath, which
        // queued threads read when they run, so they write to the newest file.
        if (sharedInstance == null) {
            sharedInstance = new SDKLogger();
            fileWriterThread();
        }

        // startTime is taken after this 100 ms pause, so the reported elapsed time excludes it.
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        startTime = System.currentTimeMillis();
    }

    private static void fileWriterThread() {
        Thread fileWriterThread = new Thread(new Runnable() {
            @Override
            public void run() {
                int threadCount = 1;
                int executeCount = 0;

                // When threadArray is empty this loop takes and releases the lock repeatedly
                // without sleeping.
                while (true) {
                    // Serializes access to the queued threads with the log writers
                    synchronized (SDKLogger.lock) {

                        if (threadArray.size() > 0) {
                            Thread log = threadArray.get(0);
                            // remove(0) shifts the remaining entries down, so taking the head
                            // costs time proportional to the queue length.
                            threadArray.remove(0);
                            threadCountToExecute--;

                            if (log == null) {
                                System.out.println("THREAD IS NULL: " + executeCount + " ARRAY SIZE: " + threadArray.size());
                            } else {
                                // start returns at once, and the new thread blocks on lock until
                                // this block exits, so several started threads can be waiting on
                                // the lock together.
                                log.start();
                            }
                            executeCount++;

                            // Checked once after each entry is taken, when executeCount reaches
                            // a multiple of 10000.
                            if ((executeCount % 10000) == 0) {
                                System.out.println("THREAD " + threadCount + " FINISHED EXECUTING");
                                // The fourth mark falls at executeCount 40000; for example, 95000
                                // ms elapsed prints 95 because toSeconds truncates.
                                if (threadCount == 4) {
                                    endTime = System.currentTimeMillis();
                                    long totalTimeExecution = endTime - startTime;
                                    long timeInSeconds = TimeUnit.MILLISECONDS.toSeconds(totalTimeExecution);
                                    System.out.println("EXECUTION TIME: " + timeInSeconds + " seconds");
                                }
                                threadCount++;
                            }
                        }
                    }
                }
            }
        });
        fileWriterThread.start();
        // The priority is set after start; 4 is below Thread.NORM_PRIORITY.
        fileWriterThread.setPriority(4);
    }

    /**
     * Starts a thread that installs a WriteBridge and then sleeps in a loop forever; the bridge's
     * writeToFile starts each entry in threadArray and waits for it to end before the next, and it
     * does not remove any entries.
     */
    private static void fileWriterThread2() {
        Thread fileWriterThread = new Thread(new Runnable() {
            @Override
            public void run() {

                writingBridge = new WriteBridge() {
                    int threadCount = 1;
                    int executeCount = 0;

                    @Override
                    public void writeToFile(){

                        for (Thread log : threadArray) {
                            if (log == null) {
                                System.out.println("THREAD IS NULL: " + executeCount + " ARRAY SIZE: " + threadArray.size());
                            } else {
                                log.start();
                            }
                            executeCount++;

                            // Polling until TERMINATED makes the writes happen strictly in array
                            // order, one at a time.
                            while (log.getState() != Thread.State.TERMINATED) {
                                try {
                                    Thread.sleep(0, 1);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }

                            if ((executeCount % 10000) == 0) {
                                System.out.println("THREAD " + threadCount + " FINISHED EXECUTING");
                                if (threadCount == 4) {
                                    endTime = System.currentTimeMillis();
                                    long totalTimeExecution = endTime - startTime;
                                    long timeInSeconds = TimeUnit.MILLISECONDS.toSeconds(totalTimeExecution);
                                    System.out.println("EXECUTION TIME: " + timeInSeconds + " seconds");
                                }
                                threadCount++;
                            }
                        }
                    }
                };
                while (true) {
                    try {
                        Thread.sleep(0, 1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        fileWriterThread.start();
        fileWriterThread.setPriority(3);
    }

    /**
     * Installs the same array-walking WriteBridge as fileWriterThread2, but on the calling thread
     * and without starting a new one.
     */
    private static void fileWriterThread3() {

        writingBridge = new WriteBridge() {
            int threadCount = 1;
            int executeCount = 0;

            @Override
            public void writeToFile(){

                for (Thread log : threadArray) {
                    if (log == null) {
                        System.out.println("THREAD IS NULL: " + executeCount + " ARRAY SIZE: " + threadArray.size());
                    } else {
                        log.start();
                    }
                    executeCount++;

                    while (log.getState() != Thread.State.TERMINATED) {
                        try {
                            Thread.sleep(0, 1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    if ((executeCount % 10000) == 0) {
                        System.out.println("THREAD " + threadCount + " FINISHED EXECUTING");
                        if (threadCount == 4) {
                            endTime = System.currentTimeMillis();
                            long totalTimeExecution = endTime - startTime;
                            long timeInSeconds = TimeUnit.MILLISECONDS.toSeconds(totalTimeExecution);
                            System.out.println("EXECUTION TIME: " + timeInSeconds + " seconds");
                        }
                        threadCount++;
                    }
                }
            }
        };
    }

    /**
     * Starts a thread that installs an AddLogBridge whose addLog does nothing, then polls for as
     * long as loggingBridge is non-null.
     */
    private static void loggingThread() {
        Thread loggingThread = new Thread(new Runnable() {
            @Override
            public void run() {

                System.out.println("LOGGING------------------------------");

                loggingBridge = new AddLogBridge() {
                    String threadCount = "0";
                    int addCount = 0;

                    @Override
                    public void addLog(String threadName) {
                        
                    }
                };
                while (loggingBridge != null){
                    try {
                        Thread.sleep(0,1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        loggingThread.start();
        loggingThread.setPriority(4);
    }

    public static void addLog(String threadName){
        Thread createAndWriteLog = new Thread(new Runnable() {
            // Taken when the log is queued; run shadows it with a local taken after the lock is
            // acquired, so the written time is the write time.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HH:mm:ss.SSS")
                    .format(Calendar.getInstance().getTime());
            
            public void run () {

                try {
                    // Only one log thread writes to the file at a time
                    synchronized (lock){
                        String timeStamp = new SimpleDateFormat("yyyyMMdd_HH:mm:ss.SSS")
                                .format(Calendar.getInstance().getTime());
                        // randNum is a value from 1 to 4 that is only written into the line; the
                        // sleep before the write is always 1 ms.
                        int randNum = new Random().nextInt(4) + 1;
                        Thread.sleep(1);
                        // A new append-mode writer is opened and closed for every line, giving
                        // "SLEEP: n THREAD: name TIME: yyyyMMdd_HH:mm:ss.SSS".
                        FileWriter fw = new FileWriter(filePath,true);
                        String content = "SLEEP: " + randNum + " THREAD: " + threadName + " TIME: " + timeStamp + "\n";
                        fw.write(content);
                        fw.close();
                    }
                } catch (IOException | InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        createAndWriteLog.setPriority(4);

        // Adding under the lock keeps fileWriterThread from reading threadArray during an add.
        synchronized (lock) {
            threadArray.add(createAndWriteLog);
            threadCountToExecute++;
        }

        // Objects.equals compares a null threadName without throwing.
        if (!Objects.equals(threadName, threadCount)){
            System.out.println("THREAD " + threadName + " ADDED TO QUEUE");
            threadCount = threadName;
        }
    }
}
