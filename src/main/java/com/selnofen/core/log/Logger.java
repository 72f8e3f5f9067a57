package com.selnofen.core.log;

import com.selnofen.core.Exceptions.CaughtExceptionManager;
import com.selnofen.core.util.Utility;

import java.lang.reflect.Method;
import java.util.Locale;

public class Logger implements ILogger
{
	public static void setGlobalDefaultTag(String tag)
	{
		defaultTag = tag;
	}

	public Logger()
	{
	}

	public Logger(String tag)
	{
		this.tag = tag;
	}

	@Override
	public void setTag(String tag)
	{
		this.tag = tag;
	}

	public static void setLevel(int level)
	{
		// Values outside VERBOSE..ASSERT are ignored and the previous level stays in force.
		if (level < 2 || level > 7)
			return;

		Logger.level = level;
	}

	@Override
	public int currentLevel()
	{
		return level;
	}

	@Override
	public void v(String message, Object... args)
	{
		if (!enabled)
			return;

		// A call passes only when its severity is at least the current level, so level 2 passes
		// everything and 7 passes only s, x, error and user.
		if (level > VERBOSE)
			return;

		buildPrefix();
		decodeString((byte) 44, (short) 126, (byte) 73);
	}

	@Override
	public void d(String message, Object... args)
	{
		if (!enabled)
			return;

		if (level > DEBUG)
			return;

		buildPrefix();
		decodeString((byte) 44, (short) 126, (byte) 73);
	}

	@Override
	public void i(String message, Object... args)
	{
		if (!enabled)
			return;

		if (level > INFO)
			return;

		buildPrefix();
		decodeString((byte) 44, (short) 126, (byte) 73);
	}

	@Override
	public void w(String message, Object... args)
	{
		if (!enabled)
			return;

		if (level > WARN)
			return;

		buildPrefix();
		decodeString((byte) 44, (short) 126, (byte) 73);
	}

	@Override
	public void e(String message, Object... args)
	{
		if (!enabled)
			return;

		if (level > ERROR)
			return;

		buildPrefix();
		decodeString((byte) 44, (short) 126, (byte) 73);
	}

	@Override
	public void e(Throwable throwable)
	{
		if (!enabled)
			return;

		if (level > ERROR)
			return;

		buildPrefix();
		decodeString((byte) 44, (short) 126, (byte) 73);
	}

	@Override
	public void e(Throwable throwable, String message, Object... args)
	{
		if (!enabled)
			return;

		if (level > ERROR)
			return;

		buildPrefix();
		decodeString((byte) 44, (short) 126, (byte) 73);
	}

	@Override
	public void s(String message, Object... args)
	{
		if (!enabled)
			return;

		if (level > ASSERT)
			return;

		buildPrefix();
		decodeString((byte) 44, (short) 126, (byte) 73);
	}

	@Override
	public void x(String message, Object... args)
	{
		if (!enabled)
			return;

		if (level > ASSERT)
			return;

		buildPrefix();
		decodeString((byte) 44, (short) 126, (byte) 73);
	}

	@Override
	public void error(String message, Object... args)
	{
		if (!enabled)
			return;

		if (level > ASSERT)
			return;

		// The message is a format pattern, so a literal '%' must be written as "%%". A bad pattern
		// throws before the try block and reaches the caller.
		message = buildPrefix() + decodeString((byte) 44, (short) 126, (byte) 73) + String.format(Locale.US, message, args);

		try
		{
			// The null receiver means a static method is invoked. If the lookup found nothing,
			// invoke throws, and that is handed to CaughtExceptionManager like any other failure.
			errorMethod.invoke(null, tag != null ? tag : defaultTag, message, null);
		} catch (Throwable t)
		{
			CaughtExceptionManager.handleException(t);
			t.getMessage();
		}
	}

	@Override
	public void user(String message, Object... args)
	{
		if (!enabled)
			return;

		if (level > ASSERT)
			return;
		message = buildPrefix() + decodeString((byte) 44, (short) 126, (byte) 73) + String.format(Locale.US, message, args);

		try
		{
			if (tag != null)
				userMethod.invoke(null, tag, message, null);
			else
				userMethod.invoke(null, defaultTag, message, null);
		} catch (Throwable t)
		{
			CaughtExceptionManager.handleException(t);
			t.getMessage();
		}
	}

	@Override
	public String getLogLine()
	{
		try
		{
			// Index 4 counts getStackTrace, this method and the call chain above it, so adding a
			// wrapper layer shifts which frame is reported. An out-of-range index falls through to
			// the empty return.
			StackTraceElement ste = Thread.currentThread().getStackTrace()[4];
			return decodeString((byte) 46, (short) 126, (byte) 65) + ste.getFileName() + decodeString((byte) 46, (short) 128, (byte) 47) + ste.getLineNumber() + decodeString((byte) 46, (short) 126, (byte) 64);
		} catch (Exception e)
		{
			CaughtExceptionManager.handleException(e);
			e.getMessage();
			return "";
		}
	}

	// Each character is the previous one minus the next entry of the string table.
	private static String decodeString(short starting, short size, byte mask)
	{
		// starting must be below 47 so at least one byte is written. For example, starting 44
		// gives 3 characters, read from entries 131 and 132, since size 126 puts position at 130
		// before the first pre-increment.
		int length = 47 - starting;
		byte[] buffer = new byte[length];
		int position = size + 4;
		for (int value = 105 - mask, i = 0;; i++)
		{
			buffer[i] = (byte) value;
			if (i + 1 == length) break;
			value -= stringTable[++position];
		}
		// The hibyte 0 constructor turns each byte's low 8 bits into one char, so only single-byte
		// characters come out.
		return new String(buffer, 0).intern();
	}

	private static String buildPrefix()
	{
		// Get the name of the current thread.
		String threadName = Thread.currentThread().getName();

		try
		{
			StackTraceElement[] stack = Thread.currentThread().getStackTrace();
			// stack[4] below needs at least five frames.
			if (stack.length < 5)
			{
				// Not enough frames to find the calling class: report it and fall back to the thread-only format.
				String currentStacktrace = Utility.getCurrentStacktrace(Thread.currentThread());
				CaughtExceptionManager.handleException(new Exception(currentStacktrace));
				decodeString((byte) 0, (short) 35, (byte) 29);

				return String.format(Locale.ENGLISH, decodeString((byte) 32, (short) 92, (byte) 68), threadName);
			}

			String className = stack[4].getClassName();

			return String.format(Locale.ENGLISH, decodeString((byte) 42, (short) -1, (byte) 68), threadName, className);
		} catch (Exception e)
		{
			CaughtExceptionManager.handleException(e);
			decodeString((byte) 28, (short) 8, (byte) 36);
			return String.format(Locale.ENGLISH, decodeString((byte) 32, (short) 92, (byte) 68), threadName);
		}
	}

	/**
	 * Null means defaultTag is used, so setGlobalDefaultTag affects every instance without its own
	 * tag.
	 */
	private String tag = null;
	private static String defaultTag;
	private static int level = 2;
	private static boolean enabled = true;
	public static final int VERBOSE = 2;
	public static final int DEBUG = 3;
	public static final int INFO = 4;
	public static final int WARN = 5;
	public static final int ERROR = 6;
	public static final int ASSERT = 7;
	private static Method errorMethod;
	private static Method userMethod;

	// Resolves the methods used by error() and user() by name via reflection.
	private static void findLogMethods()
	{
		try
		{
			Method[] methods = Class.forName(decodeString((byte) 35, (short) 81, (byte) 8) + decodeString((byte) 43, (short) 123, (byte) 59)).getMethods();
			for (int i = 0; i < methods.length; i++)
			{
				// Methods are matched by name only. If several share a name, the one later in
				// getMethods order wins.
				if (decodeString((byte) 46, (short) 126, (byte) 4).equals(methods[i].getName()))
					errorMethod = methods[i];
				else if (decodeString((byte) 46, (short) 126, (byte) 0).equals(methods[i].getName()))
					userMethod = methods[i];
			}
		} catch (Throwable t)
		{
			CaughtExceptionManager.handleException(t);
			decodeString((byte) 41, (short) 3, (byte) 29);
			decodeString((byte) 29, (short) 106, (byte) 38);
			t.getMessage();
		}
	}

	/**
	 * initStringTable must run first, because the default tag and the reflective lookup both read
	 * stringTable through decodeString.
	 */
	static
	{
		initStringTable();
		defaultTag = decodeString((byte) 37, (short) 26, (byte) 38);
		findLogMethods();
	}

	/* Encoded Strings */
	private static void initStringTable()
	{
		stringTable = new byte[]
						{
			60, 124, 101, -49, -78, 57, 21, -78, -35, 8, 0, 2, -13, -51, 21, -2, -11, -4, 11, -6, 1, 78, -73,
			-5, 78, -44, -35, 8, 0, 2, -13, -44, -3, 13, 69, -53, -31, 11, -3, -7, -35, 8, 0, 2, -13, 68, -57, 2,
			-15, 49, -30, -11, 0, 3, -5, 7, 36, -41, 11, -18, 0, 75, -1, 9, -13, 13, -71, -8, -5, 84, -83, 11, -7,
			-3, -2, 84, -83, -1, 19, -2, -8, -9, 2, 17, -2, -2, -13, 10, -14, 3, 6, 5, 54, -71, 1, 11, -3, -78, 57,
			-27, -25, 3, -3, -1, -8, 9, 43, -41, 11, -18, 0, -30, -13, 0, -1, -5, 84, -76, -3, 14, -3, 68, -44, -35,
			8, -12, 83, -26, -30, -35, 8, -13, 13};
	}

	private static byte[] stringTable;
}
