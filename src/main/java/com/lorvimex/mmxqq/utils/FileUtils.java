/*
 * Reads, writes and deletes small text files by name inside the app's internal files directory,
 * whose path the constructor resolves once. The constructor also resolves an external files
 * directory when external storage is mounted, falling back to the internal path otherwise. A
 * single shared instance comes from getInstance, and closeStream closes streams quietly in finally
 * blocks.
 */
package com.lorvimex.mmxqq.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.lorvimex.mmxqq.common.XqqApplication;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {


    public static final String POP_UP_AD = "pop_up_ad";
    public static final String FULL_SCREEN_AD = "full_screen_ad";

    /**
     * Absolute path of context.getFilesDir(); every read, write and delete below resolves file
     * names against it.
     */
    private String innerFileDir;
    /**
     * Set to getExternalFilesDir(null) when storage is mounted and that call returns a directory,
     * otherwise to the same path as innerFileDir.
     */
    private String externalFileDir;
    private static FileUtils mFileUtils;

    public FileUtils() {
        Context context = XqqApplication.getContext();
        if (innerFileDir == null) {
            // get the path to inner storage
            File file = context.getFilesDir();
            if(!file.exists()) {
                // if storage does not exist, create it before you use
                file.mkdirs();
            }
            innerFileDir = file.getAbsolutePath();

            // get the path to external storage
            if (isExternalStorageWritable()) {
                file = context.getExternalFilesDir(null);
                if (file != null) {
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    externalFileDir = file.getAbsolutePath();
                    // Returning here skips the fallback that would point the external path at
                    // internal storage.
                    return;
                }
            }
            externalFileDir = innerFileDir;
        }
    }


    public static FileUtils getInstance(){
        if(mFileUtils == null){
            // Created lazily on the first call and reused afterwards.
            mFileUtils = new FileUtils();
        }
        return mFileUtils;
    }


    // checks whether external storage is available for read and write
    public boolean isExternalStorageWritable(){
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; storage mounted read-only returns false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }


    public String getValueByFileName(String fileName){
        String value = null;
        if(!TextUtils.isEmpty(fileName)){
            File jsonFile = new File(innerFileDir, fileName);
            if(jsonFile.exists()) {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(jsonFile);
                    // The buffer is sized by available() and filled with a single read; bytes are
                    // decoded with the platform default charset, so an empty file gives "" and a
                    // missing file or empty name gives null.
                    int length = fis.available();
                    byte[] buffer = new byte[length];
                    fis.read(buffer);
                    value = new String(buffer);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    closeStream(fis);
                }
            }
        }
        return value;
    }


    public void saveValueToFile(String value, String fileName){
        if(!TextUtils.isEmpty(fileName)){
            File file = new File(innerFileDir, fileName);
            FileOutputStream fos = null;
            try {
                // Opening without append replaces any existing content; write errors are printed
                // and not passed to the caller.
                fos = new FileOutputStream(file);
                fos.write(value.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeStream(fos);
            }
        }
    }

    public void deleteFile(String fileName){
        if(!TextUtils.isEmpty(fileName)){
            File file = new File(innerFileDir, fileName);
            if(file.exists()){
                // The result of delete is ignored, and a missing file is simply a no-op.
                file.delete();
            }
        }
    }


    /**
     * Accepts null; errors from close are printed rather than thrown, so it can run in a finally
     * block without hiding an earlier exception.
     */
    public static void closeStream(Closeable outputStream) {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Reads the same way as getValueByFileName but closes the stream inline instead of through
     * closeStream.
     */
    public String getCacheData(String fileName){
        String value = null;
        if(!TextUtils.isEmpty(fileName)){
            File file = new File(innerFileDir, fileName);
            if(file.exists()) {
                FileInputStream fileIn = null;
                try {
                    fileIn = new FileInputStream(file);
                    int length = fileIn.available();
                    byte[] buffer = new byte[length];
                    fileIn.read(buffer);
                    value = new String(buffer);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fileIn != null) {
                            fileIn.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return value;
    }


}
