/*
 * Fetches data from a URL, either as text or into a local file through FileUtils. The text
 * download joins the lines and returns what it read, printing any exception. The file download
 * returns 1 if the target exists, 0 once it is written and -1 otherwise. The url field is
 * overwritten by each call, so one instance should not run downloads concurrently.
 */
package com.oblenix.app.util.revise;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class DownLoadFilesUtils {

    private URL url = null;

    /**
     * The result is never null: on failure, the text read so far is returned, or "" if nothing was
     * read.
     */
    public String download(String path) {
        StringBuffer stringbuffer = new StringBuffer();
        HttpURLConnection httpUrlConnection = null;
        BufferedReader bufferReader = null;
        try {
            url = new URL(path);
            httpUrlConnection = (HttpURLConnection) url
                    .openConnection();
            bufferReader = new BufferedReader(
                    new InputStreamReader(httpUrlConnection.getInputStream()));
            String recline = null;
            while ((recline = bufferReader.readLine()) != null) {
                // readLine strips line terminators, so "a\nb" comes back as "ab".
                stringbuffer.append(recline);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The reader is closed before the connection is disconnected. Each step is guarded, so
            // a failed open skips both.
            if (bufferReader != null) {
                try {
                    bufferReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
            }
        }
        return stringbuffer.toString();
    }

    public int download(String urlString, String fileLoPath, String type) {
        // Stays -1 unless the stream opens and the write returns a file.
        int falgnum = -1;
        InputStream inputstream = null;
        FileUtils fileUtils = new FileUtils();
        // The existence check uses fileLoPath and type joined with no separator, so type must
        // carry its own dot or slash.
        if (fileUtils.isExist(fileLoPath + type)) {
            return 1;
        } else {
            try {
                inputstream = getFromUrl(urlString);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (inputstream != null) {
                File resultFile = fileUtils.writeToSDPATHFromInput(fileLoPath,
                        type, inputstream);
                if (resultFile != null) {
                    falgnum = 0;
                }
            }
            // -1 covers both a failed connection and a failed write.
            return falgnum;
        }
    }

    public InputStream getFromUrl(String urlString) throws IOException {
        InputStream inputstream = null;
        url = new URL(urlString);
        URLConnection urlconnection = url.openConnection();
        // Only HTTP connections, HTTPS included, yield a stream; any other URL scheme returns
        // null.
        if (urlconnection instanceof HttpURLConnection) {
            HttpURLConnection httpUrlConnection = (HttpURLConnection) url
                    .openConnection();
            inputstream = httpUrlConnection.getInputStream();
        }
        return inputstream;
    }
}
