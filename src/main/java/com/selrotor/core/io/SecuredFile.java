package com.selrotor.core.io;

import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.Exceptions.SecureUtilityException;
import com.selrotor.core.log.Logger;
import com.selrotor.core.security.ISecureUtility;
import com.selrotor.core.security.SecureUtility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Arrays;

public class SecuredFile implements IFile {

    // mixCounterA always stays even and mixCounterB odd, so the parity checks on them never pass
    private static int mixCounterA = 0;
    private static int mixCounterB = 1;
    private final String path;
    private ISecureUtility secureUtility;
    private static long keyMultiplier = 2487865945273071936L;
    private static char[] encodedTable = new char[]{};

    static {
        new Logger();
        int v = mixCounterA + 19;
        mixCounterB = v % 128;
    }

    public SecuredFile(final String path, String key) throws NullPointerException {
        if (path == null) {
            throw new NullPointerException(decodeString(0, 43, '\uc7e8').intern());
        }
        this.path = path;
        this.secureUtility = new SecureUtility(key);
    }

    @Override
    public String filePath() {
        int v = mixCounterB + 47;
        mixCounterA = v % 128;
        if (v % 2 != 0) {
            int i = 93 / 0;
        }
        return path;
    }

    @Override
    public String read() throws SecureUtilityException {
        // log text and arguments, computed but not used
        decodeString(43, 17, '\0').intern();
        Object[] logArgs = {path};
        File file = new File(path);
        // at least one slot, so that reading an empty file reaches the end of the stream
        char[] buf = new char[Math.max(1, (int) file.length())];
        InputStream inputStream = null;
        Reader bufferedReader = null;
        try {
            inputStream = new FileInputStream(file);
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            int n;
            Writer writer = new StringWriter();
            while ((n = bufferedReader.read(buf)) != -1) {
                writer.write(buf, 0, n);
                int v = mixCounterB + 105;
                mixCounterA = v % 128;
                if (v % 2 != 0) {
                    ((SecuredFile) null).hashCode();
                }
            }
            bufferedReader.close();
            inputStream.close();
            String entireFileText = secureUtility.decrypt(writer.toString());
            decodeString(60, 29, '\0').intern();
            Object[] resultArgs = {path, entireFileText};
            return entireFileText;
        } catch (final IOException e) {
            CaughtExceptionManager.handleException(e);
            decodeString(89, 37, '\0').intern();
            Object[] errorArgs = {e.getMessage()};
            return null;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ignored) {
                }
            }
            if (inputStream != null) {
                int v = mixCounterB + 115;
                mixCounterA = v % 128;
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
                if (v % 2 != 0) {
                    int length = ((Object[]) null).length;
                }
            }
        }
    }

    @Override
    public byte[] readBytes() throws FileNotFoundException {
        // log text and arguments, computed but not used
        decodeString(126, 22, '\0').intern();
        Object[] logArgs = {path};
        File file = new File(path);
        int size = (int) file.length();
        byte[] buf = new byte[size];
        byte[] out = new byte[size];
        InputStream inputStream = new FileInputStream(file);
        try {
            int n = inputStream.read(buf, 0, buf.length);
            int total = buf.length - n;
            while (n > 0) {
                int v = mixCounterA + 105;
                mixCounterB = v % 128;
                if (v % 2 == 0) {
                    int i = 1 / 0;
                }
                if (total > 0) {
                    n = inputStream.read(out, 0, total);
                    System.arraycopy(out, 0, buf, buf.length - total, n);
                    total -= n;
                } else {
                    break;
                }
            }
            inputStream.close();
            byte[] encryptedBytes = secureUtility.decrypt(buf);
            int v2 = mixCounterA + 25;
            mixCounterB = v2 % 128;
            if (v2 % 2 == 0) {
                int length = ((Object[]) null).length;
            }
            return encryptedBytes;
        } catch (IOException e) {
            CaughtExceptionManager.handleException(e);
            decodeString(148, 44, '\0').intern();
            Object[] errorArgs = {path, e.getMessage()};
            return null;
        } finally {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public void save(final String s) {
        {
            // log text and arguments, computed but not used
            decodeString(192, 18, '\0').intern();
            Object[] logArgs = {path};
            File file = new File(path);
            PrintStream printStream = null;
            try {
                decodeString(210, 35, '\0').intern();
                Object[] openArgs = {path};
                printStream = new PrintStream(new FileOutputStream(file));
                printStream.print(secureUtility.encrypt(s));
            } catch (final FileNotFoundException e) {
                CaughtExceptionManager.handleException(e);
                decodeString(245, 52, '\u4b0f').intern();
                Object[] errorArgs = {path, e.getMessage()};
                int v = mixCounterA + 17;
                mixCounterB = v % 128;
                if (v % 2 == 0) {
                    ((SecuredFile) null).hashCode();
                }
            } finally {
                if (printStream != null) {
                    printStream.close();
                    int v2 = mixCounterA + 45;
                    mixCounterB = v2 % 128;
                    if (v2 % 2 == 0) {
                        ((SecuredFile) null).hashCode();
                    }
                }
            }
        }
    }

    @Override
    public void save(byte[] bytes, int offset, int length) throws IOException {
        // log text and arguments, computed but not used
        decodeString(297, 22, '\u3838').intern();
        Object[] logArgs = {path};
        File file = new File(path);
        OutputStream out = null;
        try {
            decodeString(210, 35, '\0').intern();
            Object[] openArgs = {path};
            out = new FileOutputStream(file);
            byte[] encryptedBytes = secureUtility.encrypt(Arrays.copyOfRange(bytes, offset, offset + length));
            out.write(encryptedBytes, 0, encryptedBytes.length);
        } catch (final FileNotFoundException e) {
            CaughtExceptionManager.handleException(e);
            decodeString(245, 52, '\u4b0f').intern();
            Object[] errorArgs = {path, e.getMessage()};
        } finally {
            if (out != null) {
                out.close();
                int v = mixCounterA + 109;
                mixCounterB = v % 128;
                if (v % 2 == 0) {
                    ((SecuredFile) null).hashCode();
                }
            }
        }
    }

    @Override
    public void deleteFile() throws IOException {
        // log text and arguments, computed but not used
        decodeString(319, 23, '\u00e9').intern();
        Object[] logArgs = {path};
        File file = new File(path);
        if (file.exists()) {
            int v2 = mixCounterB + 21;
            mixCounterA = v2 % 128;
            decodeString(342, 35, '\uc920').intern();
            file.delete();
        } else {
            decodeString(377, 52, '\0').intern();
            Object[] missingArgs = {path};
            String message = decodeString(429, 14, '\0').intern();
            int v = mixCounterB + 63;
            mixCounterA = v % 128;
            throw new IOException(message);
        }
    }

    @Override
    public boolean exists() {
        // log text and arguments, computed but not used
        decodeString(443, 19, '\0').intern();
        Object[] logArgs = {path};
        boolean ex = new File(path).exists();
        int v = mixCounterA + 77;
        mixCounterB = v % 128;
        if (v % 2 == 0) {
            int i = 62 / 0;
        }
        return ex;
    }

    @Override
    public long lastModified() {
        final long modified;
        try {
            modified = new File(path).lastModified();
        } catch (Exception e) {
            CaughtExceptionManager.handleException(e);
            return 0;
        }
        int v = mixCounterA + 69;
        mixCounterB = v % 128;
        if (v % 2 == 0) {
            ((SecuredFile) null).hashCode();
        }
        return modified;
    }

    // decodes length characters of encodedTable starting at offset
    private static String decodeString(int offset, int length, char key) {
        int v = mixCounterA + 105;
        mixCounterB = v % 128;
        char[] chars = (v % 2 == 0) ? new char[length] :
                new char[length];
        for (int i = (v % 2 == 0) ? 1 : 0; i < length; i++) {
            int v3 = mixCounterB + 13;
            mixCounterA = v3 % 128;
            chars[i] = (char) (encodedTable[offset + i] ^ (i * keyMultiplier) ^ key);
            int v2 = mixCounterA + 49;
            mixCounterB = v2 % 128;
        }
        return new String(chars);
    }
}
