/*
 * Uploads one file as a multipart POST over HttpURLConnection, using an AsyncTask run on a
 * single-thread executor shared by all instances, so uploads happen one at a time. doInBackground
 * writes the part header, streams the file in chunks of at most 2048 bytes while publishing
 * progress, writes the closing boundary, then reads a JSON reply whose isSuccess decides the
 * outcome. The worker returns null or an Exception, which onPostExecute or onCancelled turns into
 * the owning WebTask's finish or error notification. stop cancels the AsyncTask with interruption.
 */
package com.velmeren.Syncronization.Specific;

import android.os.AsyncTask;
import android.util.Log;

import com.velmeren.R;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Webservice.WebTask;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class FileUploadTask extends WebTask {
    private static final String LINE_END = "\r\n";
    private static final String TWO_HYPHENS = "--";

    private static final String TAG = "UPLOADER";

    private static final String REQUEST_METHOD = "POST";
    /**
     * The same boundary text appears in the Content-Type header, in the body and in the
     * content-length sum, so all three must stay in step.
     */
    private static final String boundary =  "*****";

    private static final int MAX_BUFFER_SIZE = 2048;

    /**
     * Static, so uploads from every FileUploadTask queue on one background thread and run in
     * order.
     */
    private static final ExecutorService sSerialExecutor = Executors.newSingleThreadExecutor();

    private FileUploadAsyncTask mFileUploadAsyncTask;

    public FileUploadTask(String filePath, String urlString){
        // Each FileUploadTask owns exactly one AsyncTask, and an AsyncTask can execute only once,
        // so calling performHttpRequest a second time on the same instance throws
        // IllegalStateException.
        mFileUploadAsyncTask = new FileUploadAsyncTask();
        mFileUploadAsyncTask.setFilePath(filePath);
        mFileUploadAsyncTask.setUrlString(urlString);
        mFileUploadAsyncTask.setFileUploadTask(this);
    }

    @Override
    protected void performHttpRequest() {
        mFileUploadAsyncTask.executeOnExecutor(sSerialExecutor);
    }

    @Override
    public void stop(){
        // cancel(true) interrupts the worker; the sleep between chunks turns that into an
        // exception, and onCancelled runs instead of onPostExecute.
        mFileUploadAsyncTask.cancel(true);
    }

    private static class FileUploadAsyncTask extends AsyncTask<String, Long, Exception> {

        private String mFilePath;
        private String mUrlString;

        private long mFileLength;
        /**
         * Running total of progress, increased by each published chunk size in onProgressUpdate.
         */
        private float mProgressPercentage = 0;

        private FileUploadTask mFileUploadTask;

        private File mFileToSend;

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground; File.length() is 0 for a missing
            // file, and the size is fixed here for the content-length calculation.
            mFileToSend = new File(getFilePath());
            mFileLength = mFileToSend.length();
            mProgressPercentage = 0;
        }

        @Override
        protected Exception doInBackground(String... params) {
            if (mFileToSend == null) {
                return new Exception("No file to send");
            }

            FileInputStream fileInputStream;
            try {
                fileInputStream = new FileInputStream(mFileToSend);
            } catch (FileNotFoundException e) {
                return new Exception("Failed to create a file input stream", e);
            }

            HttpURLConnection connection;
            try {
                URL url = new URL(getUrlString());
                connection = (HttpURLConnection) url.openConnection();
            } catch (Exception e) {
                closeQuietly(fileInputStream);
                return new Exception("Failed to create http connection from the url: " + getUrlString(), e);
            }

            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            // The WebTask's timeout limits only connection setup here.
            connection.setConnectTimeout(mFileUploadTask.getTimeout());

            try {
                connection.setRequestMethod(REQUEST_METHOD);
            } catch (ProtocolException e) {
                closeQuietly(fileInputStream);
                return new Exception("Failed to set request method", e);
            }

            // Authentication uses the current UserSession key as a header.
            connection.setRequestProperty("SessionKey", UserSession.getInstance().getSessionKey());
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            // Must equal the exact bytes written, since writeBytes emits one byte per char.
            // Example: filename "a.jpg" and a 1000-byte file give 9 ("--*****\r\n") + 66
            // (disposition line) + 2 + 1000 + 2 + 11 ("--*****--\r\n") = 1090.
            long contentLength = (TWO_HYPHENS + boundary + LINE_END).length()
                    + ("Content-Disposition: post-data; name=uploadedfile;filename=" + mFileToSend.getName() + LINE_END).length()
                    + LINE_END.length() + mFileLength + LINE_END.length()
                    + (TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_END).length();
            // Fixed-length streaming sends the body without buffering it whole, and the connection
            // expects exactly contentLength bytes.
            connection.setFixedLengthStreamingMode(contentLength);

            DataOutputStream outputStream;
            try {
                outputStream = new DataOutputStream( connection.getOutputStream() );

                outputStream.writeBytes(TWO_HYPHENS + boundary + LINE_END);
                outputStream.writeBytes("Content-Disposition: post-data; name=uploadedfile;filename=" + mFileToSend.getName() + LINE_END);
                outputStream.writeBytes(LINE_END);
            } catch (IOException e) {
                closeQuietly(fileInputStream);
                return new Exception("Failed to get and setup an output stream", e);
            }

            Log.v(TAG, "Headers are written");

            byte[] buffer = new byte[MAX_BUFFER_SIZE];
            int bytesRead, bufferSize;
            try
            {
                // read file and write it into form...
                bytesRead = fileInputStream.read(buffer, 0, Math.min(fileInputStream.available(), MAX_BUFFER_SIZE));
                while (bytesRead > 0)
                {
                    outputStream.write(buffer, 0, bytesRead);

                    // Publishes the chunk size rather than a total; onProgressUpdate adds it up.
                    publishProgress((long) bytesRead);

                    bufferSize = Math.min(fileInputStream.available(), MAX_BUFFER_SIZE);
                    bytesRead = fileInputStream.read(buffer, 0, bufferSize);

                    try {
                        // A 50 ms pause per chunk limits throughput to about 2048 × 20 = 40960
                        // bytes per second, and also gives cancel(true) a point where it
                        // interrupts.
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        closeQuietly(fileInputStream);
                        return new Exception("File uploading has been stopped", e);
                    }
                }
            }
            catch (IOException e)
            {
                closeQuietly(fileInputStream);
                return new Exception("Failed to send the next portion of data to the server", e);
            }

            try {
                // send multipart form data after file data...
                outputStream.writeBytes(LINE_END);
                outputStream.writeBytes(TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_END);
            } catch (IOException e) {
                closeQuietly(fileInputStream);
                return new Exception("Failed to send the ending of data to the server", e);
            }

            Log.v(TAG, "File is written");

            try {
                // The request body is flushed and closed before the response is read.
                fileInputStream.close();
                outputStream.flush();
                outputStream.close();
            } catch (IOException e) {
                return new Exception("Failed to close streams", e);
            }

            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder responseBuilder = new StringBuilder();
                String output;

                while ((output = br.readLine()) != null) {
                    responseBuilder.append(output);
                }
                br.close();

                Log.e(TAG, "Response: " + responseBuilder);

                JSONObject result = new JSONObject(responseBuilder.toString());
                // optBoolean gives false when isSuccess is missing, so a reply without it counts
                // as failure, and a missing message becomes "Unknown server error".
                boolean isSuccess = result.optBoolean("isSuccess");
                if (!isSuccess) {
                    String errorMessage = result.optString("message");
                    if (errorMessage.length() == 0) {
                        errorMessage = "Unknown server error";
                    }
                    return new Exception("From server: " + errorMessage);
                }
            } catch (Exception e) {
                // A read failure or a body that is not JSON is wrapped here, so the caller always
                // gets an Exception rather than a crash.
                return new Exception("Failed to get a response after the uploading", e);
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            // Prevents division by zero for an empty or missing file, in which case no progress is
            // reported.
            if (mFileLength == 0) {
                return;
            }

            // Example: a 2048-byte chunk of a 10000-byte file adds 100 × 2048 / 10000 = 20.48
            // percent.
            mProgressPercentage += 100 * (float) values[0] / mFileLength;
            Log.v(TAG, String.format("%.2f%%", mProgressPercentage));

            mFileUploadTask.notifyListenerOfProgress(mProgressPercentage);
        }

        @Override
        protected void onCancelled(Exception e) {
            if (e == null) {
                e = new Exception(LocalizationManager.getString(R.string.canceled));
            }
            mFileUploadTask.notifyListenerOfError(e);
        }

        @Override
        protected void onPostExecute(Exception error) {
            // A null result means the server reported isSuccess true.
            if (error != null) {
                mFileUploadTask.notifyListenerOfError(error);
                return;
            }
            mFileUploadTask.notifyListenerOfFinish();
        }

        /**
         * Close errors are ignored so that the failure already being returned is the one reported.
         */
        private static void closeQuietly(FileInputStream stream) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }

        String getUrlString() {
            return mUrlString;
        }

        void setUrlString(String urlString) {
            mUrlString = urlString;
        }

        String getFilePath() {
            return mFilePath;
        }

        void setFilePath(String filePath) {
            mFilePath = filePath;
        }

        void setFileUploadTask(FileUploadTask fileUploadTask) {
            mFileUploadTask = fileUploadTask;
        }
    }
}
