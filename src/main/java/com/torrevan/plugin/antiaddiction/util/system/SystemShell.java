/*
 * Singleton helper for two low-level system queries. It reads an Android system property through
 * reflection on the hidden SystemProperties class, and it runs one command in a fresh sh process
 * to capture its standard output. Both methods return null on failure instead of throwing.
 */
package com.torrevan.plugin.antiaddiction.util.system;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

public class SystemShell {

    private SystemShell() {
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialization keeps it single across threads.
     */
    private static class InstanceHolder {
        private static final SystemShell INSTANCE = new SystemShell();
    }

    public static final SystemShell getInstance() {
        return SystemShell.InstanceHolder.INSTANCE;
    }

    public String getSystemProperty(String key){
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", new Class[]{String.class});
            Object result = method.invoke(null, new Object[]{key});
            // Any failure to find or call the method, Errors included, gives null.
            return result != null ? (String)result : null;
        } catch (Exception e) {
            return null;
        } catch (Throwable e) {
            return null;
        }
    }

    public String execShell(String cmd) {
        Process process = null;
        BufferedOutputStream dataOut = null;
        BufferedInputStream dataIn = null;
        try {
            process = java.lang.Runtime.getRuntime().exec("sh");
            dataOut = new BufferedOutputStream(process.getOutputStream());
            dataIn = new BufferedInputStream(process.getInputStream());
            // The command and a newline go to sh's stdin. Closing stdin then lets sh exit after
            // running it. Only standard output is read back.
            dataOut.write(cmd.getBytes());
            dataOut.write('\n');
            dataOut.flush();
            dataOut.close();
            // Output is read to its end before waiting, so a full pipe cannot block sh; any
            // exception gives null.
            String result = readStream(dataIn);
            process.waitFor();
            return result;
        } catch (Exception e) {
        } finally {
            // Both streams are closed again on every path, and the process is destroyed even after
            // a normal exit.
            if (dataOut != null) {
                try {
                    dataOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (dataIn != null) {
                try {
                    dataIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return null;
    }

    /**
     * A null stream gives "". Bytes are read to end of stream and decoded at once with the default
     * charset.
     */
    private static String readStream(BufferedInputStream is) {
        if(is==null){
            return "";
        }
        byte[] buffer = new byte[512];
        int len = 0;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // If a read fails partway, the bytes copied so far are still returned.
            while ((len = is.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out.toString();
    }
}
