package com.selrotor.core.io;

import com.selrotor.core.log.Logger;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class JsonRequestItem implements IRestrictedFolderItem {
    private static int opCounter;
    private static int opState = 1;
    private static char[] cipherTable = new char[] {
        };
    private static boolean useCharArrayPath = true;
    private static int cipherOffset = 27;
    private static boolean useAltDecodePath = true;

    static {
        opCounter = 0;
        new Logger();
        int n4;
        opState = ((n4 = opCounter + 69) % 128);
        switch (n4 % 2 == 0 ? '-' : '0') {
        case 45:
        	@SuppressWarnings("unused")
        	int z;
        	if (((Object []) null).length < 0) {
        		z = 1;
        	}
        }
    }

    private String url;
    private String jsonData;
    private int numberOfRetries;
    private long timestamp;
    private long expiryTime;
    private int maxRetries;

    public JsonRequestItem(String url, String jsonData, long expiryTime) {
        this(url, jsonData, System.currentTimeMillis(), expiryTime);
    }

    public JsonRequestItem(String url, String jsonData, long timedstamp,
            long expiryTime) {
        this(url, jsonData, timedstamp, expiryTime, 5);
    }

    public JsonRequestItem(String url, String jsonData, long timedstamp,
            long expiryTime, int maxRetries) {
        this.url = url;
        this.jsonData = jsonData;
        this.numberOfRetries = 0;
        this.timestamp = timedstamp;
        this.expiryTime = expiryTime;
        this.maxRetries = maxRetries;
    }

    public String getUrl() {
    	int n4;
        if ((n4 = opCounter + 27) % 128 % 2 != 0) {
        	// ignore
        }
    	opState = n4 % 128;
        String url = this.url;
        int n5;
        opCounter = ((n5 = opState + 7) % 128);
        if (n5 % 2 != 0) {
        	// ignore
        }
        return url;
    }

    public String getJsonData() {
        int n = (opCounter + 89) % 128;
        opState = n;
        if (n % 2 != 0) {
        	// ignore
        } else {
        	// ignore
        }
        String jsonData = this.jsonData;
        int n3;
        opState = ((n3 = opCounter + 41) % 128);
        if (n3 % 2 != 0) {
        	// ignore
        }
        return jsonData;
    }

    public int getNumberOfRetries() {
        int n;
        if ((n = opCounter + 51) % 128 % 2 != 0) {
        	// ignore
        }
        opState = n % 128;
        int numberOfRetries = this.numberOfRetries;
        int n3;
        opState = ((n3 = opCounter + 41) % 128);
        switch (n3 % 2 == 0 ? 1 : 0) {
        case 1:
        	@SuppressWarnings("unused")
        	int z;
        	if (23 / 0 < 0) {
        		z = 0;
        	}
        }
        return numberOfRetries;
    }

    public int increaseNumberOfRetries() {
        int numberOfRetries, n2;
        opState = (n2 = opCounter + 3) % 128;
        switch (n2 % 2 != 0 ? '=' : '>') {
        default: {
            numberOfRetries = this.numberOfRetries + 1;
            this.numberOfRetries = numberOfRetries;
            break;
        }
        case 62: {
            numberOfRetries = this.numberOfRetries + 1;
            this.numberOfRetries = numberOfRetries;
        }
        }
        return numberOfRetries;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        int n;
        opState = (n = opCounter + 73) % 128;
        try {
            switch (n % 2 == 0 ? '?' : 'c') {
            case 99: {
                out.defaultWriteObject();
                break;
            }
            default: {
                out.defaultWriteObject();
                @SuppressWarnings("unused")
                int z;
                if (42 / 0 < 0) {
                	z = 0;
                }
            }
            }
        } catch (IOException e) {
            decodeString(null, 127, null, "").intern();
            throw e;
        }
    }

    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
    	int n;
        if ((n = opCounter + 69) % 128 % 2 == 0) {
        	// ignore
        }
    	opState = n % 128;
        try {
            in.defaultReadObject();
        } catch (IOException e) {
            decodeString(null, 127, null, "").intern();
            throw e;
        } catch (ClassNotFoundException e) {
            decodeString(null, 127, null, "").intern();
            throw e;
        }
        opCounter = (n = opState + 19) % 128;
        if (n % 2 != 0) {
        	// ignore
        }
    }

    @Override
	public long getItemTimestamp() {
		int n;
		opState = (n = opCounter + 77) % 128;
		long timestamp;
		switch (n % 2 == 0 ? 1 : 0) {
		case 0: {
			timestamp = this.timestamp;
			break;
		}
		default: {
			timestamp = this.timestamp;
			((JsonRequestItem) null).superHashCode();
		}
		}
		opState = (n = opCounter + 75) % 128;
		switch (n % 2 == 0 ? 6 : 36) {
		case 36: {
			return timestamp;
		}
		default: {
			((JsonRequestItem) null).superHashCode();
		}
		}
		return timestamp;
	}

    @Override
    public boolean isValid() {
        boolean result = true;

        int n;
        if (expiryTime > System.currentTimeMillis()) {
        	int n4;
        	opCounter = (n4 = opState + 83) % 128;
            if (n4 % 2 != 0) {
            	// ignore
            }
			n = 1;
        } else {
            n = 0;
        }

        int n2;
        if (maxRetries > 0) {
	        int n5;
	        opState = (n5 = opCounter + 125) % 128;
	        if (n5 % 2 == 0) {
	            // this branch always ends in an ArithmeticException
	            @SuppressWarnings("unused")
	            int z = 7 / 0;
	            n2 = maxRetries > numberOfRetries ? 1 : 0;
	        } else if (maxRetries > numberOfRetries) {
	            n2 = 1;
	        } else {
	            n2 = 0;
	        }
        } else {
            n2 = 1;
        }

		if (n == 0 || n2 == 0) {
			result = false;
		}
        return result;
        }

    @SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable t)
			throws T {
		throw (T) t;
    }

    private int superHashCode() {
        return super.hashCode();
    }

    // Decodes an obfuscated string through the cipher table.
    private static String decodeString(String s, int n, int[] nArray, String string) {
        try {
            int n2;
            int n3;
            byte[] byArray = null;
            if (string != null) {
            	n3 = opCounter + 115;
    			opState = n3 % 128;
            	byArray = string.getBytes("");
            }
            char[] cArray = (s != null ? s.toCharArray() : null);
            char[] cArray2 = cipherTable;
            int charOffsetTable2 = cipherOffset;
            if (!useAltDecodePath) {
            	if (useCharArrayPath) {
    	        	n3 = opCounter + 23;
    				opState = n3 % 128;
    	        	n2 = cArray.length;
    	            char[] cArray3 = new char[n2];
    	            for (n3 = 0; n3 < n2; ++n3) {
    	                int n4 = cArray[n2 - 1 - n3] - n;
    	                cArray3[n3] = (char) (cArray2[n4] - charOffsetTable2);
    	            }
    	            return new String(cArray3);
    	        }
            	n2 = nArray.length;
                char[] cArray3 = new char[n2];
                for (n3 = 0; n3 < n2; ++n3) {
                    cArray3[n3] = (char) (cArray2[nArray[n2 - 1 - n3] - n] - charOffsetTable2);
                }
                return new String(cArray3);
            }
        	n3 = opCounter + 33;
    		opState = n3 % 128;
        	n2 = byArray.length;
            char[] cArray4 = new char[n2];
            for (n3 = 0; n3 < n2; ++n3) {
                int n5 = byArray[n2 - 1 - n3] + n;
                cArray4[n3] = (char) (cArray2[n5] - charOffsetTable2);
            }
            return new String(cArray4);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }
}
