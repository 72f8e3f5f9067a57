package com.selrotor.core.util;

import android.os.Looper;

import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.log.Logger;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An wrapper for making system calls through an shell<br>
 * Responsibilities: hold and execute a shell with a set of opened streams and answer calls to specific
 * system programs.
 */
public class ShellUtility {
    // counters advanced on every call, they only feed the parity checks below
    private static int branchCounter = 0;
    private static int branchState;
    // key and table used to decode the encoded strings
    private static long decodeKey;
    private static char[] encodedChars;

    // the process, respective streams and current run state
    private boolean running;
    private Process process = null;
    private DataOutputStream processInput = null;
    private BufferedReader processOutput = null;

    static {
        branchState = 1;
        decodeKey = 6726217988866040765L;
        encodedChars = new char[]{};
        new Logger();
        int counter = branchCounter + 33;
        branchState = counter % 128;
        if (counter % 2 == 0) {}
    }

    /**
     * Allocate and make the shell ready to use.
     *
     * @throws IOException If there is an error in allocating the shell.
     */
    public void start() throws IOException {
        try {
            process = Runtime.getRuntime().exec(decodeString(0, 2, '\0').intern(), null);
            processInput = new DataOutputStream(process.getOutputStream());
            processOutput = new BufferedReader(new InputStreamReader(process.getInputStream()));
            running = true;
        } catch (IOException e) {
            if (process != null)
                process.destroy();
            process = null;
            throw e;
        }
        int counter = branchState + 85;
        branchCounter = counter % 128;
        if (counter % 2 != 0) {}
    }

    /**
     * Stop and discard this shell. The object will no longer be usable.
     */
    public void stop() {
        int counter = branchCounter + 97;
        branchState = counter % 128;
        if (counter % 2 == 0) {
            running = true;
        } else {
            running = false;
        }
        // send closing instruction
        if (processInput != null)
            try {
                processInput.write(decodeString(2, 6, '\u6e90').intern().getBytes(decodeString(8, 5, '\0').intern()));
                processInput.flush();
            } catch (IOException ignored) {
                CaughtExceptionManager.handleException(ignored);
            }
        if (process != null)
            process.destroy();
        process = null;
        processOutput = null;
        processInput = null;
        int finalCounter = branchState + 63;
        branchCounter = finalCounter % 128;
        if (finalCounter % 2 != 0) {}
    }

    /**
     * Run a command on the shell. Not thread safe.
     *
     * @param command The shell command.
     * @throws IOException            If it is impossible to get the input or output properly
     * @throws IllegalAccessException If it is executed on the UI thread - a big No-No
     * @throws IllegalStateException  If it is used when not running
     */
    public List<String> run(String command) throws IOException, IllegalAccessException {
        int counter = branchCounter + 47;
        branchState = counter % 128;
        if (counter % 2 == 0) {}

        // safety checks
        if (!running)
            throw new IllegalStateException();
        if (Looper.getMainLooper().getThread().equals(Thread.currentThread()))
            throw new IllegalAccessException();

        final long time = System.currentTimeMillis();

        // prepare vars
        decodeString(13, 35, '\u396f').intern();
        List<String> result = Collections.synchronizedList(new ArrayList<String>());

        // try to write the command and grab all the output
        try {
            processInput.write((command + decodeString(48, 1, '\u9706').intern())
                    .getBytes(decodeString(8, 5, '\0').intern()));
            processInput.flush();

            processInput.write(decodeString(49, 17, '\uf358').intern().getBytes(decodeString(8, 5, '\0').intern()));
            processInput.flush();
        } catch (IOException e) {
            if (!e.getMessage().contains(decodeString(66, 5, '\0').intern())) {
                throw e;
            }
            CaughtExceptionManager.handleException(e);
            decodeString(71, 22, '\0').intern();
        }
        while (true) {
            try {
                String line = processOutput.readLine();
                if (line == null || line.equals(decodeString(93, 9, '\0').intern()))
                    break;
                result.add(line);
            } catch (IOException e) {
                CaughtExceptionManager.handleException(e);
                decodeString(102, 21, '\uc7bc').intern();
                break;
            }
            int loopCounter = branchCounter + 121;
            branchState = loopCounter % 128;
            if (loopCounter % 2 == 0) {}
        }
        decodeString(123, 39, '\u8075').intern();
        Object[] elapsedArgs = new Object[1];
        elapsedArgs[0] = String.valueOf(System.currentTimeMillis() - time);
        return result;
    }

    /**
     * Decode a string of the given length starting at the given offset of the encoded table.
     */
    private static String decodeString(int offset, int length, char key) {
        int counter = branchCounter + 11;
        branchState = counter % 128;
        if (counter % 2 == 0) {}
        char[] chars = new char[length];
        int index = 0;
        while (index < length) {
            int loopCounter = branchState + 5;
            branchCounter = loopCounter % 128;
            if (loopCounter % 2 != 0) {}
            chars[index] = (char) (int) (encodedChars[offset + index] ^ index * decodeKey ^ key);
            index++;
        }
        return new String(chars);
    }
}
