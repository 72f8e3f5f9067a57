package com.selnofen.core.io;

import com.selnofen.core.Exceptions.CaughtExceptionManager;
import com.selnofen.core.Exceptions.SecureUtilityException;
import com.selnofen.core.log.Logger;
import com.selnofen.core.security.SecureUtility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Arrays;

/**
 * Secured text file
 */
public class SecuredFile implements IFile
{
    /**
     * Path to file protected
     */
    private final String path;

    /**
     * Cryptographic system
     */
    private SecureUtility crypto;


    /**
     * Create file object
     *
     * @param path path to file
     * @param secret key used for protecting file
     */
    public SecuredFile(final String path, final String secret) throws NullPointerException {
        // Only the path is checked here; secret is handed to SecureUtility as given.
        if (path == null) {
            throw new NullPointerException(decodeString((byte) (keyMask & 0x1d), encodedData[9], (short) (encodedData[9] | 0x170)));
        }

        this.path = path;
        this.crypto = new SecureUtility(secret);
    }


    /**
     * @see com.selnofen.core.io.IFile#filePath()
     */
    @Override
    public String filePath() {
        return this.path;
    }

    /**
     * @see com.selnofen.core.io.IFile#read()
     */
    @Override
    public String read() throws SecureUtilityException {

        // decoded message texts are not used
        decodeString((byte) -encodedData[86], encodedData[110], (short) 284);


        File f = new File(path);
        // at least one char, otherwise read() on an empty buffer never reaches -1
        char[] buffer = new char[Math.max(1, (int) f.length())];
        FileInputStream fs;
        Reader in;
        Writer out;

        // A failure to open the file returns null instead of throwing, so callers must treat null
        // as unreadable.
        try {
            fs = new FileInputStream(f);
            in = new BufferedReader(new InputStreamReader(fs));
            out = new StringWriter();
        }
        catch(IOException e) {
            CaughtExceptionManager.handleException(e);

            decodeString(encodedData[45], encodedData[110], (short) 251);

            return null;
        }

        try {
            // The buffer size only sets the chunk size. The loop reads until -1, so text longer
            // than one buffer is still read in full.
            int readed = in.read(buffer);
            while (readed != -1) {
                out.write(buffer, 0, readed);
                readed = in.read(buffer);
            }
            in.close();

            fs.close();

            // Decryption runs once on the whole text, after all of it is read.
            String ret = crypto.decrypt(out.toString());

            decodeString(encodedData[232], encodedData[110], (short) encodedData[9]);

            return ret;


        } catch (IOException e) {
            CaughtExceptionManager.handleException(e);

            decodeString(encodedData[45], encodedData[110], (short) 251);

            return null;
        }
    }


    /**
     * @see com.selnofen.core.io.IFile#readBytes()
     */
    @Override
    public byte[] readBytes() throws FileNotFoundException {

        decodeString(encodedData[77], encodedData[110], (short) 305);

        File file = new File(path);
        int size = (int) file.length();
        byte[] bb = new byte[size];
        byte[] tmpBuff = new byte[size];
        // A missing file throws FileNotFoundException from here, but a read error later returns
        // null.
        FileInputStream fis= new FileInputStream(file);

        try {

            // A single read may return fewer bytes than asked for. For size 10 and a first read of
            // 6, remain is 4 and the next chunk is copied to bb[6..9].
            int read = fis.read(bb, 0, size);
            int remain = size - read;

            while (read > 0 && remain > 0) {
                read = fis.read(tmpBuff, 0, remain);
                System.arraycopy(tmpBuff, 0, bb, size - remain, read);
                remain -= read;
            }
            fis.close();

            return crypto.decrypt(bb);

        } catch (IOException e) {
            CaughtExceptionManager.handleException(e);
            decodeString(encodedData[5], encodedData[110], (short) encodedData[3]);
            return null;
        }
    }

    /**
     * @see com.selnofen.core.io.IFile#save(String)
     */
    @Override
    public void save(String content) {
        decodeString(encodedData[34], encodedData[89], (short) 268);

        PrintStream out = null;
        File fh = new File(path);

        try {
            decodeString(encodedData[195], encodedData[89], (short) -encodedData[114]);
            // FileOutputStream truncates an existing file, so the new encrypted text replaces the
            // old content entirely.
            out = new PrintStream(new FileOutputStream(fh));

            // PrintStream does not throw on write errors, so only a failure to open reaches the
            // catch.
            out.print(crypto.encrypt(content));
        }
        catch (FileNotFoundException e) {
            CaughtExceptionManager.handleException(e);
            decodeString((byte) (keyMask & 0xa6), encodedData[89], (short) 419);
        }
        finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * @see com.selnofen.core.io.IFile#save(byte[], int, int)
     */
    @Override
    public void save(byte[] bb, int offset, int len) throws IOException {

        decodeString(encodedData[77], encodedData[89], (short) 326);

        File file = new File(path);
        byte[] encrypted;
        FileOutputStream out = null;

        try {
            decodeString(encodedData[195], encodedData[89], (short) -encodedData[114]);
            out = new FileOutputStream(file);
            encrypted = crypto.encrypt(Arrays.copyOfRange(bb, offset, offset + len));

            out.write(encrypted, 0, encrypted.length);

        } catch (FileNotFoundException e) {
            CaughtExceptionManager.handleException(e);
            decodeString((byte) (keyMask & 0xa6), encodedData[89], (short) 419);
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    @Override
    public void deleteFile() throws IOException {

        decodeString(encodedData[0], (byte) (keyMask & 0xa1), (short) 164);

        File file = new File(path);


        // A missing file is reported as an IOException rather than being ignored.
        if (!file.exists()) {

            byte key = (byte) (keyMask & 0xa6);
            decodeString(key, (byte) (key - 5), (short) 215);
            throw new IOException(decodeString(encodedData[9], encodedData[41], (short) encodedData[110]));

        } else {

            decodeString(encodedData[195], (byte) (keyMask & 0xa1), (short) 142);

            file.delete();
        }
    }


    /**
     * @see com.selnofen.core.io.IFile#exists()
     */
    @Override
    public boolean exists() {

        decodeString(encodedData[119], (byte) -encodedData[114], (short) -encodedData[1]);

        return new File(path).exists();
    }

    /**
     * @see com.selnofen.core.io.IFile#lastModified()
     */
    @Override
    public long lastModified() {
        // Stays 0 if the call throws. File.lastModified also returns 0 for a missing file.
        long lastModified = 0L;
        try {

            File file = new File(path);

            lastModified = file.lastModified();
        }
        catch (Exception e) {
            CaughtExceptionManager.handleException(e);
        }

        return lastModified;
    }

    /** Table the encoded strings are built from */
    private static byte[] encodedData = null;

    private static int keyMask;

    static {
        // The table must be filled before any decodeString call, including the one in the
        // constructor's null check.
        initTable();
        new Logger();
    }



    /**
     * Decodes a string of {@code length + 14} chars from the encoded table.
     */
    private static String decodeString(int length, byte key, short offset) {
        // Output is length + 14 bytes. The first is key + 67, and each next one adds a table entry
        // minus 9, read from index 423 - offset onward. With offset 284, reading starts at index
        // 139.
        byte[] data = new byte[length + 14];
        int last = data.length - 1;
        int value = key + 67;
        int dataOfs = 423 - offset;

        for (int ch = 0; ; ch++) {
            data[ch] = (byte) value;
            if (ch == last) {
                // new String(byte[], int hibyte) maps each byte to a char with high byte 0, so
                // every byte becomes one char in U+0000..U+00FF.
                return (new String(data, 0)).intern();
            }
            value += encodedData[dataOfs++] - 9;
        }
    }


    private static void initTable() {
        encodedData = new byte[]{9, -108, 14, 90, -9, 30, -8, -52, 10, 0, 22, -4, 78, 22, 9, 6, 12, -73, 75, 32, -80, 92, -9, 30, -4, 14, 2, -62, 77, 6, 28, -10, -56, 93, 4, -70, 79, 12, 12, 2, -60, 35, -12, 87, -74, 23, -5, 78, 22, 9, 6, 12, -47, -12, 87, 39, 22, -62, 86, -75, 82, 14, 4, 20, -2, 1, 20, 6, 26, -12, -60, 60, 27, 7, 27, 6, -4, 8, -21, 44, 12, 2, -60, 96, -5, 20, -3, -63, 55, 48, 0, 9, -67, 89, -6, 28, -3, -9, 30, -8, -52, 67, -45, 70, -52, 70, -55, 0, 22, -4, 47, 44, 12, 2, -34, -17, 14, 87, -4, 5, 12, -25, 64, 4, -6, 23, -66, 10, 0, 22, -4, 47, 44, 12, 2, -34, -17, 14, 87, -4, 5, 12, -51, 10, 0, 22, -4, 47, 44, 12, 2, -34, -17, 14, 87, -9, 30, -8, -52, 84, -65, 0, 22, -4, 47, 44, 12, 2, -34, -17, 14, 87, -4, 5, 12, -51, 10, 0, 22, -4, 46, 54, 9, 6, 12, -73, 91, -4, 5, 12, 14, 14, 2, -62, 79, 21, 6, 7, -68, 79, 12, 12, 2, -60, 23, -5, 14, 87, 10, 16, 2, 24, -6, -22, 44, 12, 2, -52, 10, 14, -5, 79, 12, 12, 2, -60, 55, 42, 14, -75, 79, 18, 15, 2, -1, -47, -3, 76, 7, 22, -62, 86, -75, 77, 10, 16, 2, 24, -6, -46, -5, 89, -6, 28, -3, -37, -17, 14, 87, 10, 16, 2, 24, -6, -22, 44, 12, 2, -52, 10, 0, 22, -4, 47, 44, 12, 2, -34, -17, 14, 87, 10, 16, 2, 24, -6, -22, 44, 12, 2, -52, 10, 14, -5, 79, 12, 12, 2, -60, 79, 18, 15, 2, -1, -47, -3, 77, 10, 16, 2, 24, -2, 14, 2, -62, 28, -6, 19, 10, 8, -66, 10, 0, 22, -4, 47, 44, 12, 2, -34, -17, 14, 87, -4, 5, 12, -25, 64, 4, -6, 23, -66, 10, 0, 22, -4, 46, 54, 9, 6, 12, -73, 91, -4, 5, 12, 14, 14, 2, -62, 79, 21, 6, 7, -68, 79, 12, 12, 2, -60, 14, 87, -60, -27, 36, 87, 12, 12, 2, -60, 87, 10, 14, -75, 78, 28, -6, 19, 10, -9, 30, -8, -52, 10, 0, 22, -4, 92, -9, 30, -8, -60, 77, 6, 28, -10, -56, 93, 4, -70, 79, 12, 12, 2, -60, 89, -6, 28, -3, -63, 35, -12, 87, -4, 5, 12, -51, 10, 0, 22, -4, 47, 44, 12, 2, -34, -17, 14, 87, -96, 66, 53, 8, 15, -6, 18, 15, -49, -17, 14, 87};
        // keyMask is 127 (0x7F), so keyMask & 0xa6 gives 38, & 0xa1 gives 33 and & 0x1d gives 29.
        keyMask = 67 + 52 + 8;
    }
}
