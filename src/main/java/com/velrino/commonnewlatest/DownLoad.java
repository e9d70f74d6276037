/*
 * Fetches files over HTTP GET: the checkpoint XML into a folder under the app's data directory,
 * and an inspection PDF from a given address into a fixed file on external storage. Both methods
 * stream the response in 1024-byte chunks into a FileOutputStream, then close both streams and
 * disconnect. The connection, streams and buffer are instance fields shared by both methods, so
 * one instance should not run the two downloads at once. Exceptions are printed and release closes
 * whatever was opened, so callers learn of failure only from the state of the written file.
 */
package com.velrino.commonnewlatest;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoad {
    private HttpURLConnection httpUrlConnection;
    private URL url;
    private int downloadedSize;
    private int totalSize;
    private int bufferLength;
    private File dstFile;
    private FileOutputStream fos;
    private InputStream is;
    private byte[] buffer;
    /**
     * SplashScreen parses checkpoint_xml from this same folder, so the two paths must stay equal.
     */
    private String xml_path = "/data/data/com.velrino.commonnewlatest/xml";
    private File xmlFolder;
    private String[] splitPath;
    private String checkpoint_fileName = "checkpoint_xml",checkpoint_url="http://www.portal.example/checkpoint/server_09-09-2016.php";
    private String checkpointpdf_fileName = "Inspection.pdf";

    public void download_checkpoint_xml() {
        xmlFolder = new File(xml_path);
        // The mkdirs result is not checked; if the folder cannot be made, opening the output file
        // below throws and the catch prints it.
        if (!xmlFolder.exists())
            xmlFolder.mkdirs();

        try {
            url = new URL(checkpoint_url);
            System.out.println("check point url-----"+checkpoint_url);
            dstFile = new File(xml_path + "/" + checkpoint_fileName);

            downloadedSize=0;
            buffer = new byte[1024];
            bufferLength = 0;

            // Opening the stream truncates any earlier copy before the connection is tried, so a
            // failed request leaves an empty file where the old data was.
            fos = new FileOutputStream(dstFile);

            httpUrlConnection = (HttpURLConnection) url.openConnection();
            httpUrlConnection.setRequestMethod("GET");
            httpUrlConnection.setDoOutput(true);
            httpUrlConnection.connect();

            is = httpUrlConnection.getInputStream();

            totalSize = httpUrlConnection.getContentLength();

            // read blocks until at least one byte arrives and returns -1 at end of stream, so the
            // loop ends only there; a 2500-byte body could be written as 1024, 1024 and 452 bytes.
            while ( (bufferLength = is.read(buffer))>0 ) {
                fos.write(buffer, 0, bufferLength);
                downloadedSize += bufferLength;
            }
            // The success path closes everything itself; release covers only the failure path.
            is.close();
            fos.close();
            httpUrlConnection.disconnect();
        }
        catch (Exception ex) {
            System.err.println("Download checkpoint data Exception : "
                    + ex.getMessage());
            release();

        }

    }

    public void download_checkpointpdf(String pdfUrl) {

        // The fixed name means each PDF replaces the previous one; an existing file is deleted
        // before the new one is written.
        dstFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+checkpointpdf_fileName);
        if(dstFile.exists()){
            Log.d("file status---",""+dstFile.exists());
            dstFile.delete();
        }


        try {
            url = new URL(pdfUrl);
            System.out.println("check point  pdf url-----"+pdfUrl);

            downloadedSize=0;
            buffer = new byte[1024];
            bufferLength = 0;

            fos = new FileOutputStream(dstFile);

            httpUrlConnection = (HttpURLConnection) url.openConnection();
            httpUrlConnection.setRequestMethod("GET");
            httpUrlConnection.setDoOutput(true);
            httpUrlConnection.connect();

            is = httpUrlConnection.getInputStream();

            totalSize = httpUrlConnection.getContentLength();

            while ( (bufferLength = is.read(buffer))>0 ) {
                fos.write(buffer, 0, bufferLength);
                downloadedSize += bufferLength;
            }
            is.close();
            fos.close();
            httpUrlConnection.disconnect();
        }
        catch (Exception ex) {
            System.err.println("Download checkpoint_pdf data Exception : "
                    + ex.getMessage()+"--file not found");
            release();

        }

    }

    /** Closes what a failed download left open. */
    private void release() {
        try {
            // The null checks cover failures that happen before the stream or connection was
            // created.
            if (is != null) is.close();
            if (fos != null) fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Kept outside the try so the connection is dropped even when closing a stream throws.
        if (httpUrlConnection != null) httpUrlConnection.disconnect();
    }
}
