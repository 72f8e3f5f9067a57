package com.selnofen.core.io;

import com.selnofen.core.Exceptions.CaughtExceptionManager;
import com.selnofen.core.log.ILogger;
import com.selnofen.core.log.Logger;
import com.selnofen.core.storage.IPersistence;
import com.selnofen.core.storage.SecuredFilePersistence;
import com.selnofen.core.util.SerializeException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * Folder of items stored as files named by their timestamp.
 * When the folder exceeds its capacity, the oldest files are removed
 * to make space for new ones.
 */
public class BaseRestrictedFolder<T extends IRestrictedFolderItem> implements IRestrictedFolder<T> {

    /**
     * Sizes use binary units: 1 KB = 1,024 bytes, 1 MB = 1,048,576, 1 GB = 1,073,741,824.
     */
    public static final long CAPACITY_100B = 100;
    public static final long CAPACITY_1KB = 1_024;
    public static final long CAPACITY_10KB = CAPACITY_1KB * 10;
    public static final long CAPACITY_100KB = CAPACITY_1KB * 100;
    public static final long CAPACITY_1MB = CAPACITY_1KB * 1_024;
    public static final long CAPACITY_10MB = CAPACITY_1MB * 10;
    public static final long CAPACITY_100MB = CAPACITY_1MB * 100;
    public static final long CAPACITY_1GB = CAPACITY_1MB * 1_024;

    private static byte[] encodedStrings;
    private static int keyBase;

    static {
        // Runs before any constructor or method can call decode, which reads this table.
        loadEncodedStrings();
    }

    protected static final ILogger logger = new Logger();

    private final File directory;
    private final long capacityLimit;
    /**
     * Guards the running size and the write/evict sequence; contains and getOldestKey read the
     * directory without it.
     */
    private final Object lock = new Object();

    /**
     * Running byte total of stored files. It is adjusted on every write and delete instead of
     * rescanning the directory.
     */
    private long currentSize;

    public BaseRestrictedFolder(String path, long capaciltyLimit) throws IOException {
        this(new File(path), capaciltyLimit);
    }

    public BaseRestrictedFolder(File folder, long capaciltyLimit) throws IOException {
        decode(303, (byte) (encodedStrings[689] + 1), (byte) encodedStrings[517]);
        // Clamp the limit to 100 bytes..1 GB. For example, 50 becomes 100, and 2 GB becomes
        // 1,073,741,824.
        capaciltyLimit = Math.max(capaciltyLimit, CAPACITY_100B);
        capaciltyLimit = Math.min(capaciltyLimit, CAPACITY_1GB);

        this.capacityLimit = capaciltyLimit;
        this.directory = folder;

        decode((short) -encodedStrings[198], (byte) encodedStrings[115], (byte) (encodedStrings[689] + 1));
        ensureDirectory();

        // Start from what is already on disk, so a reopened folder keeps counting existing items
        // against the limit.
        currentSize = calculateSize(this.directory);
    }

    private void ensureDirectory() throws IOException {
        decode(155, (byte) -encodedStrings[121], (byte) -encodedStrings[690]);
        // A failed mkdirs raises IOException; an existing path that is not a directory raises
        // IllegalArgumentException instead.
        if (!directory.exists())
            if (!directory.mkdirs())
                throw new IOException(decode(692, (byte) -encodedStrings[286], (byte) encodedStrings[824]));

        if (!directory.isDirectory()) {
            byte seed = (byte) (encodedStrings[285] + 1);
            throw new IllegalArgumentException(decode((short) (keyBase | 0x140), seed, (byte) (seed + 1)));
        }
    }

    private static long calculateSize(File directory) {
        decode(341, (byte) encodedStrings[94], (byte) 54);
        long size = 0L;
        File[] files = directory.listFiles();
        // listFiles returns null when the path is not a readable directory; the size is then
        // reported as 0.
        if (files == null) {
            decode(258, (byte) encodedStrings[94], (byte) 49);
            return size;
        }
        for (File item : files) {
            // Only regular files at the top level count; subdirectories are neither sized nor
            // descended into.
            if (!item.isFile()) {
                decode(632, (byte) encodedStrings[338], (byte) -encodedStrings[198]);
                continue;
            }
            size += item.length();
        }

        decode(258, (byte) encodedStrings[94], (byte) 49);
        return size;
    }

    @Override
    public String put(T item) {
        decode((short) encodedStrings[356], (byte) encodedStrings[55], (byte) (encodedStrings[42] + 1));

        String fileName = null;

        synchronized (lock) {
            if (!item.isValid()) {
                decode(123, (byte) encodedStrings[55], (byte) (encodedStrings[689] + 1));
            } else {
                // The item's timestamp is its key and file name, so two items with equal
                // timestamps share one file and the later put overwrites.
                fileName = String.valueOf(item.getItemTimestamp());
                File file = new File(directory, fileName);
                // Take the old file's size off the total before overwriting it; the write adds the
                // new length back, so without this the same name would be counted twice.
                if (file.exists()) {
                    decode(771, (byte) encodedStrings[55], (byte) encodedStrings[332]);
                    long storedFileSize = file.length();
                    currentSize -= storedFileSize;
                }

                if (writeItem(item, file)) {
                    decode(579, (byte) encodedStrings[55], (byte) encodedStrings[689]);
                } else {
                    decode(723, (byte) encodedStrings[55], (byte) 49);
                    // Null tells the caller the item was invalid, could not be saved, or was
                    // evicted.
                    fileName = null;
                }
            }
        }

        return fileName;
    }

    private boolean writeItem(T item, File file) {
        decode(encodedStrings[5], encodedStrings[5], (byte) (encodedStrings[5] | 0x28));
        boolean result = false;

        if (!item.isValid()) {
            decode(555, (byte) encodedStrings[5], (byte) encodedStrings[249]);
            return result;
        }

        IPersistence<T> persistence = getPersistence(file.getAbsolutePath());

        try {
            persistence.save(item);
        } catch (IOException e) {
            CaughtExceptionManager.handleException(e);
            decode((short) encodedStrings[356], (byte) encodedStrings[55], (byte) (encodedStrings[42] + 1));
            return result;
        } catch (SerializeException e) {
            CaughtExceptionManager.handleException(e);
            decode((short) encodedStrings[356], (byte) encodedStrings[55], (byte) (encodedStrings[42] + 1));
            return result;
        }

        // The size added is the length actually on disk after save, not an estimate of the item.
        currentSize += file.length();

        // Eviction deletes files oldest-first by numeric name until the running total fits the
        // limit. The file just written takes part in the listing, so it can be evicted itself when
        // its timestamp is the smallest.
        File oldestFile = getOldestFile();
        while (currentSize > capacityLimit) {
            // the written file itself was removed to free space
            if (!file.exists())
                return result;

            decode((short) (keyBase | 0x60), (byte) encodedStrings[5], (byte) encodedStrings[5]);

            long fileSize = oldestFile.length();
            currentSize -= fileSize;
            oldestFile.delete();

            oldestFile = getOldestFile();
        }

        // True only when the written file survived eviction; a save that succeeded but was then
        // evicted still reports failure.
        result = file.exists();

        return result;
    }

    @Override
    public String replace(T item, String timestamp) throws FileNotFoundException, SerializeException {
        decode(100, (byte) encodedStrings[94], (byte) 58);

        synchronized (lock) {
            String name = null;

            File file = new File(directory, timestamp);
            if (!file.exists())
                throw new FileNotFoundException();

            // The stored size comes off first so that writeItem's addition reflects only the new
            // content. On failure the entry is removed rather than left half-replaced.
            long size = file.length();
            currentSize -= size;

            // writeItem is entered while already holding the lock. That is fine because Java
            // monitors are reentrant, and the same applies to the nested remove call.
            if (writeItem(item, file)) {
                name = timestamp;
            } else {
                remove(timestamp);
            }
            return name;
        }
    }

    @Override
    public String replace(T item) throws FileNotFoundException, SerializeException {
        decode((short) -encodedStrings[286], (byte) encodedStrings[94], (byte) encodedStrings[187]);
        String timestamp = String.valueOf(item.getItemTimestamp());

        return replace(item, timestamp);
    }

    @Override
    public T remove(String timestamp) {
        decode(419, (byte) encodedStrings[94], (byte) 59);
        T item;

        synchronized (lock) {
            File file = new File(directory, timestamp);
            try {
                item = loadItem(file, true);
            } catch (SerializeException e) {
                decode((short) encodedStrings[158], (byte) encodedStrings[94], (byte) -encodedStrings[333]);
                deleteQuietly(timestamp);
                item = null;
            }
        }

        return item;
    }

    /**
     * Deletes, takes the file's length off the running size, and swallows any Throwable from the delete.
     */
    private void deleteQuietly(String timestamp) {
        decode(419, (byte) encodedStrings[94], (byte) 59);

        synchronized (lock) {
            try {
                File file = new File(directory, timestamp);
                long size = file.length();
                if (file.delete())
                    currentSize -= size;
            } catch (Throwable throwable) {
                decode(806, (byte) encodedStrings[33], (byte) encodedStrings[338]);
            }
        }
    }

    @Override
    public T remove(T item) {
        decode((short) (keyBase - 5), (byte) encodedStrings[94], (byte) encodedStrings[51]);

        String timestamp = String.valueOf(item.getItemTimestamp());

        return remove(timestamp);
    }

    @Override
    public T remove() {
        decode((short) (keyBase - 5), (byte) encodedStrings[94], (byte) encodedStrings[51]);

        T item = null;

        String timestamp = getOldestKey();
        if (timestamp != null) {
            item = remove(timestamp);

            // skip invalid items until a valid one or nothing is left
            while (item != null && !item.isValid()) {
                timestamp = getOldestKey();
                if (timestamp == null) {
                    item = null;
                    break;
                }
                item = remove(timestamp);
            }
        }

        return item;
    }

    @Override
    public boolean contains(String timestamp) {
        decode(360, (byte) encodedStrings[235], (byte) 57);
        File file = new File(directory, timestamp);
        return file.exists();
    }

    @Override
    public boolean contains(T item) {
        decode(732, (byte) encodedStrings[235], (byte) encodedStrings[7]);
        return contains(String.valueOf(item.getItemTimestamp()));
    }

    @Override
    public String getOldestKey() {
        decode(468, (byte) encodedStrings[824], (byte) encodedStrings[15]);
        File file = getOldestFile();
        if (file == null) {
            decode(500, (byte) encodedStrings[824], (byte) (encodedStrings[824] | 0x25));
            return null;
        }

        String key = file.getName();
        return key;
    }

    @Override
    public String getOldestValidKey() throws SerializeException {
        decode(468, (byte) encodedStrings[824], (byte) encodedStrings[15]);

        File file = getOldestFile();
        T item = loadItem(file, false);

        while (file != null && item != null) {
            if (item.isValid())
                break;

            loadItem(file, true);

            file = getOldestFile();
            item = loadItem(file, false);
        }

        String key = null;

        if (file == null)
            decode(500, (byte) encodedStrings[824], (byte) (encodedStrings[824] | 0x25));
        else {
            key = file.getName();
        }

        return key;
    }

    @Override
    public T peek(String timestamp) throws SerializeException {
        decode(826, (byte) encodedStrings[55], (byte) encodedStrings[34]);

        T item;

        synchronized (lock) {
            File file = new File(directory, timestamp);
            item = loadItem(file, false);
        }

        return item;
    }

    @Override
    public T peek() throws SerializeException {
        decode(811, (byte) encodedStrings[55], (byte) encodedStrings[42]);

        T item = null;

        String timestamp = getOldestKey();
        if (timestamp != null) {
            item = peek(timestamp);

            // drop invalid items until a valid one or nothing is left
            while (item != null && !item.isValid()) {
                deleteQuietly(timestamp);

                timestamp = getOldestKey();
                if (timestamp == null) {
                    item = null;
                    break;
                }
                item = peek(timestamp);
            }
        }

        return item;
    }

    /**
     * Deletes only when remove is true and something was read, so a null read leaves the file in
     * place.
     */
    private T loadItem(File file, boolean remove) throws SerializeException {
        decode(696, (byte) encodedStrings[824], (byte) (encodedStrings[42] + 1));
        T item = null;

        if (file != null) {
            item = readItem(file);

            if (item != null && remove) {
                // Subtract the length before deleting, because File.length() reports 0 once the
                // file is gone.
                currentSize -= file.length();
                file.delete();
            }
        }

        return item;
    }

    /**
     * Builds a new persistence object per call; subclasses can override this to change how files
     * are stored.
     */
    protected IPersistence<T> getPersistence(String absolutePath) {
        return new SecuredFilePersistence<T>(absolutePath,
                decode(402, (byte) (encodedStrings[689] + 1), (byte) -encodedStrings[280]));
    }

    /**
     * Files are ordered by parsing their names as longs, so "9" sorts before "10" even though
     * string order would put "10" first. A name that is not a decimal long throws
     * NumberFormatException. Returns null when the folder is empty.
     */
    private File getOldestFile() {
        decode(319, (byte) encodedStrings[824], (byte) (encodedStrings[824] | 0x2c));

        File[] files = directory.listFiles();

        if (files != null && files.length == 0)
            return null;

        ArrayList<File> list = new ArrayList<>(Arrays.asList(files));
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File fileA, File fileB) {
                Long nameA = Long.valueOf(fileA.getName());
                Long nameB = Long.valueOf(fileB.getName());

                return nameA.compareTo(nameB);
            }

        });

        return list.get(0);
    }

    private T readItem(File file) throws SerializeException {
        decode(477, (byte) encodedStrings[4], (byte) encodedStrings[7]);

        IPersistence<T> persistence = getPersistence(file.getAbsolutePath());
        T item = null;

        try {
            item = persistence.read();
        } catch (FileNotFoundException e) {
            CaughtExceptionManager.handleException(e);
            decode(477, (byte) encodedStrings[4], (byte) encodedStrings[7]);
        }

        return item;
    }

    /**
     * Decodes a string from the encoded table; several calls only decode and discard the result.
     */
    private static String decode(int offset, short seed, byte lengthKey) {
        // Rebuilds a byte sequence from the table: the first byte comes from the seed, and each
        // later byte is the previous one minus the next table entry, starting at 830 - offset.
        int length = 77 - lengthKey;
        byte[] table = encodedStrings;
        byte[] chars = new byte[length];
        int index = 830 - offset;
        int value = 119 - seed;
        int position = 0;
        while (true) {
            chars[position++] = (byte) value;
            if (position == length)
                break;
            value -= table[index++];
        }
        // This constructor sets every high byte to 0, so each char equals the unsigned byte value.
        // Interning returns one shared instance per distinct result.
        return new String(chars, 0).intern();
    }

    private static void loadEncodedStrings() {
        encodedStrings = new byte[]{33, -119, -87, -38, 11, 0, -6, 67, -1, 9, -13, 13, -75, 6, -20, 63, 26, -5, -78, 11, 0, -6, 67,
                -1, -9, -3, 15, -2, 19, -19, -8, -2, -7, 17, 61, -1, 9, -13, 13, -67, 2, -13, 71, -77, 84, -82, 13, -8,
                -2, -7, 17, 69, -70, -3, -3, 7, 69, -5, -78, -5, 1, 76, -1, 9, -13, 13, -70, -3, -3, 7, 69, -69, -19,
                15, -10, -1, 1, 83, -65, -11, -6, 13, 4, -3, -21, 89, -13, 13, -79, -7, 17, -13, 0, 9, 5, -5, -5, 7,
                -12, 1, -6, 19, -8, -5, -5, 75, -1, -5, 1, 76, -1, 9, -13, 13, -87, 14, -3, 7, 69, -87, 22, -18, 83,
                -78, -1, -5, 84, -87, 5, 9, -11, 0, 15, -9, 2, -15, 76, -1, -20, 3, 69, -68, -5, -9, 13, 2, -17, 5, -3,
                -7, 89, -78, 9, -4, -11, 12, 3, -13, 82, -68, -11, 10, -14, 83, -78, -1, -5, 84, -69, -19, 15, -10, -1,
                1, 83, -78, -1, -3, 82, -73, -11, 84, -67, -12, -6, 9, 8, 68, -66, -3, 69, -67, -15, 13, 4, -19, 15, 1,
                -23, -14, -1, 15, 1, 68, -68, -5, -9, 13, 2, -17, 5, -3, 9, 4, -14, 83, -65, -17, 13, 69, -78, -1, -5,
                84, -83, -2, 5, 0, 1, -3, -2, 15, 1, 68, -89, 20, -15, 70, -56, -9, 3, 8, -1, -13, 36, -19, -12, 8, 43,
                21, -78, -5, 1, 76, -1, 9, -13, 13, -82, 13, -14, -2, 9, -8, 11, -5, 7, 71, -75, 6, -20, 63, 26, -5,
                -78, 5, 9, -11, 15, 36, -34, -17, -1, 20, -11, 38, -35, -3, 7, 32, -41, -5, -2, 3, 9, -5, 7, 21, -19,
                -14, -1, 2, 9, 6, -17, 11, -6, 1, -5, 75, -1, 9, -13, 13, -79, 13, -8, 5, 2, -17, 84, -78, -1, -5, 84,
                -86, 21, -11, 3, 5, 2, -15, 37, -29, 8, -1, -14, -1, 41, -26, -20, 81, -1, 9, -13, 13, -78, -1, 79, -70,
                -3, -3, 7, -3, 14, -3, 27, -43, 15, -8, 69, -1, 2, -15, 37, -29, 8, -1, -14, -1, 41, -26, -20, 81, -1,
                -34, 3, -7, 13, 5, -1, 1, 68, -68, -5, -9, 13, 2, -17, 5, -3, -7, 89, -73, -10, 83, -78, -1, -5, 84,
                -65, 65, -68, -5, -9, 13, 2, -17, 5, -3, -7, 13, -8, -2, -7, 17, 61, -1, 9, -13, 13, -75, 6, -20, 63,
                26, -5, -78, -31, -18, 14, 69, -50, -19, -14, -1, 2, 9, 6, -17, 15, 1, 68, -38, -41, 3, 8, -1, -13, 82,
                -70, -3, -3, 7, -14, 83, -69, -9, 11, -15, -7, 9, -4, 11, -6, 1, 78, -75, 6, -20, -12, 1, -6, 19, -8,
                -5, -5, 75, -1, 9, -13, 13, -75, 6, -20, 63, 26, -5, -78, 13, -15, 2, 9, 4, -17, 17, 33, -37, -9, 13, 2,
                -17, 5, -3, -7, 38, -22, -17, 21, 61, -1, 2, -15, 46, -35, -3, 7, 31, -44, 3, 2, 41, -37, -10, 8, 67,
                -1, -31, -18, 14, 19, -19, -14, -1, 2, 9, 6, -17, 15, 1, 30, -41, 3, 8, -1, -13, 74, -1, 9, -13, 13,
                -87, 8, -3, 7, 2, -5, 7, 71, -68, -5, -9, 13, 2, -17, 5, -3, -7, 63, 26, -5, -78, 13, -15, 2, 9, 4, -17,
                17, 33, -37, -9, 13, 2, -17, 5, -3, -7, 38, -22, -17, 21, 61, -1, 9, -13, 13, -5, -78, 5, 9, -11, 15,
                36, -34, -17, -1, 20, -11, 38, -35, -3, 7, 32, -41, -5, -2, 3, 9, -5, 7, 21, -19, -14, -1, 2, 9, 6, -17,
                11, -6, 1, -5, 75, -1, 9, -77, 12, -23, 88, -67, 2, -15, 15, -2, -6, -11, -5, 89, -69, -19, 21, -2, 0,
                1, -1, 1, 68, -13, 13, -82, 13, -8, -2, -7, 13, -5, 7, 71, -79, 3, 8, -1, -14, -1, -9, -5, -2, 3, 13,
                33, -37, -9, 13, 2, -17, 5, -3, -7, 52, -51, 15, -10, -1, 15, -9, 11, -2, 61, -1, 13, -8, -2, -7, 17,
                61, -1, -5, 1, 76, -1, 9, -13, 13, -79, 13, -8, 5, 2, -17, 84, -78, -1, -5, 84, -86, 21, -11, 3, 5, 13,
                -11, 4, 11, -2, -2, 61, -1, 9, -13, 13, -75, 6, -20, 63, 26, -5, -78, 13, -8, -2, -7, 17, 61, -1, 9,
                -13, 13, -67, 2, -13, 71, -77, 84, -82, 13, 4, -3, 68, -70, -12, 3, 2, 77, -70, -3, -3, 7, 69, -66, -3,
                -1, -9, -3, 13, 69, -82, 13, -8, -2, -7, 17, 69, -5, -78, 13, -11, 4, 11, -2, -2, 61, -1, -5, 1, 76, -1,
                -5, 5, -11, 11, 8, -11, 3, -17, 25, -19, 11, -6, 1, 27, -18, -12, -4, 16, -9, 11, -2, 61, -1, 5, 9, -11,
                15, 36, -34, -17, -1, 20, -11, 38, -35, -3, 7, 32, -41, -5, -2, 3, 9, -5, 7, 21, -19, -14, -1, 2, 9, 6,
                -17, 11, -6, 1, -5, 75, -1};
        keyBase = 135;
    }
}
