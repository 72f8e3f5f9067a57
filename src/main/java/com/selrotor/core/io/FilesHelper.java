package com.selrotor.core.io;

import com.selrotor.core.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.TreeSet;

/**
 * The File Helper.
 */
public class FilesHelper {
    private static int rotorPhaseA = 0;
    private static int rotorPhaseB = 1;
    private static char[] keyChars = new char[0];

    static {
        new Logger();
        int rnd = rotorPhaseB + 33;
        rotorPhaseA = rnd % 128;
        if (rnd % 2 != 0) {
            int logicalVar = 68 / 0;
        }
    }

    /**
     * Creates the folder if not exist, then creates file and writes the string content to it.
     *
     * @param sFolder   The folder path the file to be saved in.
     * @param sFilename The filename of the file to be saved.
     * @param sContent  The text content of the file.
     */
    public static boolean writeToFileWithStatus(String sFolder, String sFilename, String sContent) {
        boolean bRes = false;
        ensureDirectory(sFolder);
        File file = new File(sFolder, sFilename);
        PrintStream pos = null;

        try {
            pos = new PrintStream(new FileOutputStream(file));
            pos.print(sContent);
            bRes = true;
        } catch (FileNotFoundException e) {
            decodeString(new int[]{},
                    "",
                    false).intern();
        } finally {
            if (null != pos) {
                pos.close();
            }
        }
        int rnd = (rotorPhaseB + 27);
        rotorPhaseA = rnd % 128;
        if ((rnd % 2) != 0) {
            FilesHelper fh = null;
            fh.hashCode();
        }
        return bRes;
    }

    /**
     * Creates the folder if not exist, then creates file and writes the byte[] content to it.
     *
     * @param sFolder   The folder path the file to be saved in.
     * @param sFilename The filename of the file to be saved.
     * @param baData    The bytes data of the file to be saved in.
     */
    public static boolean writeToFileWithStatus(String sFolder, String sFilename, byte[] baData) {
        boolean bRes = true;
        boolean bNotFound = false;
        // set once writing and its error handling finished without throwing
        boolean bHandled = false;
        ensureDirectory(sFolder);
        File file = new File(sFolder, sFilename);
        OutputStream os = null;

        try {
            try {
                os = new FileOutputStream(file);
                os.write(baData);
            } catch (FileNotFoundException e) {
                bRes = false;
                bNotFound = true;
                decodeString(new int[]{},
                        "",
                        false).intern();
            } catch (IOException e) {
                bRes = false;
                decodeString(new int[]{},
                        "",
                        true).intern();
            }
            bHandled = true;
        } finally {
            if (null != os) {
                try {
                    os.close();
                    if (!bHandled) {
                        rotorPhaseB = (rotorPhaseA + 83) % 128;
                    } else if (bNotFound) {
                        int rnd = (rotorPhaseB + 85);
                        rotorPhaseA = rnd % 128;
                        if ((rnd % 2) != 0) {
                            Object[] objects = null;
                            int logicalVar = objects.length;
                        }
                    }
                } catch (IOException e) {
                    decodeString(new int[]{},
                            "",
                            true).intern();
                }
            }
        }
        return bRes;
    }

    /**
     * Creates the folder if not exist.
     *
     * @param sFolder The folder path to be created if not exist.
     */
    private static boolean ensureDirectory(String sFolder) {
        boolean b = true;
        try {
            File folder = new File(sFolder);
            if (!folder.exists()) {
                int rnd = (rotorPhaseA + 117);
                rotorPhaseB = rnd % 128;
                if (rnd % 2 == 0) {
                    b = folder.mkdir();
                    int logicalVar = 61 / 0;
                } else {
                    b = folder.mkdir();
                }
            }
        } catch (Exception e) {
            b = false;
        }
        int rnd = (rotorPhaseB + 39);
        rotorPhaseA = rnd % 128;
        return b;
    }

    /**
     * Reads text data from a saved file.
     *
     * @param sFolder   The folder path the file saved in.
     * @param sFilename The filename of the saved file.
     */
    public static String readFromFile(String sFolder, String sFilename) {
        File file = new File(sFolder, sFilename);
        byte[] baData = new byte[(int) file.length()];
        String content = null;

        try {
            InputStream is = new FileInputStream(file);
            try {
                is.read(baData);
                is.close();
                return new String(baData);
            } catch (IOException e) {
                content = null;
            }
        } catch (FileNotFoundException e) {
            content = null;
        }
        rotorPhaseA = (rotorPhaseB + 83) % 128;
        return content;
    }

    /**
     * Check whether is exist the the resource.
     *
     * @param sPath The absolute path of the resource.
     */
    public static boolean exists(String sPath) {
        boolean bRes = new File(sPath).exists();
        int rnd = (rotorPhaseB + 117);
        rotorPhaseA = rnd % 128;
        return bRes;
    }

    /**
     * Get the last modify time of the resource.
     *
     * @param sFolder   The folder path the file saved in.
     * @param sFilename The filename of the saved file.
     */
    public static long lastModified(String sFolder, String sFilename) {
        long lRes = new File(sFolder, sFilename).lastModified();
        int rnd = (rotorPhaseA + 69);
        rotorPhaseB = rnd % 128;
        return lRes;
    }

    /**
     * Get the sorted (ASCII) tree of the files in the given folder.
     *
     * @param sFolder The folder path to catch the files from.
     */
    public static TreeSet<String> getSortedDirectoryContents(String sFolder) {
        File[] items;
        TreeSet<String> res;
        int count;
        try {
            items = new File(sFolder).listFiles();
            res = new TreeSet<String>();
            count = items.length;
        } catch (Exception e) {
            return null;
        }

        int rnd = (rotorPhaseA + 59);
        rotorPhaseB = rnd % 128;
        if ((rnd % 2) == 0) {
            int logicalVar = 94 / 0;
        }
        for (int i = 0; i < count; i++) {
            rotorPhaseA = (rotorPhaseB + 111) % 128;
            try {
                res.add(items[i].getName());
            } catch (Exception e) {
                return null;
            }
        }
        return res;
    }

    /**
     * Deletes the requested file.
     *
     * @param sFolder   The folder path the file saved in.
     * @param sFilename The filename to delete.
     */
    public static boolean deleteFile(String sFolder, String sFilename) {
        boolean bRes = false;
        try {
            bRes = new File(sFolder, sFilename).delete();
        } catch (Exception e) {
            return bRes;
        }
        int rnd = (rotorPhaseB + 45);
        rotorPhaseA = rnd % 128;
        if ((rnd % 2) != 0) {
            Object[] objects = null;
            int logicalVar = objects.length;
        }
        return bRes;
    }


    /**
     * Get the size of the requested file.
     *
     * @param sFolder   The folder path the file saved in.
     * @param sFilename The filename of the file.
     */
    public static long getFileSize(String sFolder, String sFilename) {
        long lRes = 0;
        try {
            lRes = new File(sFolder, sFilename).length();
        } catch (Exception e) {
            return lRes;
        }
        int rnd = (rotorPhaseB + 13);
        rotorPhaseA = rnd % 128;
        if ((rnd % 2) != 0) {
            Object[] objects = null;
            int logicalVar = objects.length;
        }
        return lRes;
    }

    /**
     * Copy one file to another.
     *
     * @param src The source file.
     * @param target The destination file.
     */
    public static void copyFile(File src, File target) throws FileNotFoundException, IOException {
        InputStream is = new FileInputStream(src);
        OutputStream os = new FileOutputStream(target);

        byte[] buff = new byte[1024];
        int len;

        int rnd = (rotorPhaseB + 101);
        rotorPhaseA = rnd % 128;
        if ((rnd % 2) != 0) {
            FilesHelper fh = null;
            fh.hashCode();
        }
        while (true) {
            len = is.read(buff);
            if(len > 0) {
                os.write(buff, 0, len);
                rnd = (rotorPhaseB + 63);
                rotorPhaseA = rnd % 128;
                if ((rnd % 2) != 0) {
                    FilesHelper fh = null;
                    fh.hashCode();
                }
            } else {
                break;
            }
        }
        is.close();
        os.close();
    }

    /**
     * 计算方式：接收整数数组-》进行特定顺序和方式的计算获得字符数组-》字符数组进行转换-》输出字符。
     */
    private static String decodeString(int[] input, String path, boolean seedTemp) {
        try {
            byte[] rawBytes = path != null ? path.getBytes("") : null;
            int cipherOffset = input[0];
            int cipherLength = input[1];
            int cipherRounds = input[2];
            int cipherSeed = input[3];

            final char[] cipherSource = new char[cipherLength];
            System.arraycopy(keyChars, cipherOffset, cipherSource, 0, cipherLength);

            char[] evaluationBuffer = rawBytes != null ? new char[cipherLength] : cipherSource;

            if (rawBytes != null) {
                char previousChar = '\u0000';
                for (int i = 0; i < cipherLength; ++i) {
                    if (rawBytes[i] == 1) {
                        int rnd = rotorPhaseA + 39;
                        rotorPhaseB = rnd % 128;
                        evaluationBuffer[i] = (rnd % 2) == 0 ? (char) ((cipherSource[i] >>> 0 << 0) * previousChar)
                                : (char) (cipherSource[i] * 2 + 1 - previousChar);
                    } else {
                        evaluationBuffer[i] = (char) (cipherSource[i] * 2 - previousChar);
                    }
                    previousChar = evaluationBuffer[i];
                }
            }

            if (cipherSeed > 0) {
                rotorPhaseB = (rotorPhaseA + 117) % 128;
                char[] temporaryBlock = new char[cipherLength];
                System.arraycopy(evaluationBuffer, 0, temporaryBlock, 0, cipherLength);
                System.arraycopy(temporaryBlock, 0, evaluationBuffer, cipherLength - cipherSeed, cipherSeed);
                System.arraycopy(temporaryBlock, cipherSeed, evaluationBuffer, 0, cipherLength - cipherSeed);
            }

            if (seedTemp) {
                char[] invertedBuffer = new char[cipherLength];
                for (int idx = 0; idx < cipherLength; ) {
                    int rnd = rotorPhaseA + 29;
                    rotorPhaseB = rnd % 128;
                    if (rnd % 2 == 0) {
                        invertedBuffer[idx] = evaluationBuffer[cipherLength + idx - 0];
                        idx = idx + 68;
                    } else {
                        invertedBuffer[idx] = evaluationBuffer[cipherLength - idx - 1];
                        idx = idx + 1;
                    }
                }
                rotorPhaseA = (rotorPhaseB + 41) % 128;
                evaluationBuffer = invertedBuffer;
            }

            if (cipherRounds > 0) {
                int idx = 0;
                while (idx < cipherLength) {
                    evaluationBuffer[idx] -= input[2];
                    ++idx;
                }
            }
            return new String(evaluationBuffer);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Rethrows the given throwable without declaring checked exceptions.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
