package app.core;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import app.core.task.RejectHandler;
import app.core.task.RejectQueue;
import app.core.task.TaskMarker;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PublicKey;
import java.security.Signature;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * File, stream, thread pool and signature helpers.
 */
public class AppUtils {

    /**
     * The app's base folder, ending with a separator.
     */
    public static String getBaseDir() {
        // The trailing separator lets callers append a relative name directly, as in getBaseDir()
        // + "db/calorie.db".
        return AppContext.getInstance().application.getFilesDir().getAbsolutePath() + File.separator;
    }

    /**
     * Makes the folder and its parents.
     */
    public static void mkdirs(String path) {
        // The boolean result is ignored, so an existing folder and one that could not be made look
        // the same to the caller.
        new File(path).mkdirs();
    }

    /**
     * Closes quietly; null is allowed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException e) {
        }
    }

    /**
     * Reads the whole stream into a String; the stream stays open.
     */
    public static String readString(InputStream input, String charset) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }
        // Bytes are decoded only once at the end, so a multi-byte character split across two reads
        // still decodes whole.
        return output.toString(charset);
    }

    /**
     * Threads grow to max before tasks wait: RejectQueue refuses every offer and RejectHandler
     * queues what the full pool rejects.
     */
    public static ThreadPoolExecutor newThreadPool(int core, int max, long keepAlive, TimeUnit unit) {
        // The queue refuses every offer, so the executor adds threads up to max first. Only after
        // that does the handler queue what the full pool rejects.
        return new ThreadPoolExecutor(core, max, keepAlive, unit,
                new RejectQueue<Runnable>(new TaskMarker()), new RejectHandler("ThreadPool"));
    }

    /**
     * Checks a purchase signature (SHA1withRSA, Base64 signature); false on any failure.
     */
    public static boolean verifySignature(PublicKey publicKey, String signedData, String signature) {
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(publicKey);
            // The signature must have been made over the UTF-8 bytes of signedData, not over some
            // other encoding.
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            // A bad key, bad Base64 (Base64.decode throws IllegalArgumentException) or a missing
            // algorithm all read as not verified.
            return false;
        }
    }

    /**
     * Saves a sound under that name in the app's music folder; closes both streams.
     */
    public static File saveToMusic(Context context, String name, InputStream input) throws IOException {
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC), name);
        OutputStream output = null;
        try {
            // An existing file with that name is overwritten, not appended to.
            output = new FileOutputStream(file);
            byte[] buffer = new byte[10240];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
        } finally {
            // The input is closed even when copying fails, so callers must not read it afterwards.
            closeQuietly(input);
            closeQuietly(output);
        }
        return file;
    }
}
