package com.selrotor.core.io;

import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.log.ILogger;
import com.selrotor.core.log.Logger;
import com.selrotor.core.storage.IPersistence;
import com.selrotor.core.storage.SecuredFilePersistence;
import com.selrotor.core.util.SerializeException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A restricted folder with a key-value access, available space restricted and
 * "first in, first out" accessing policy
 * 
 */
public class BaseRestrictedFolder<T extends IRestrictedFolderItem> implements IRestrictedFolder<T> {

	/**
	 * Tabla de cadenas cifradas y clave usada para descifrarlas
	 */
	private static long stringKey = 8004948215268433108L;
	private static char[] encodedStrings = new char[]{};

	private final Object lock = new Object();

	/**
	 * Logger
	 */
	protected static final ILogger logger = new Logger();

	/**
	 * Carpeta sobre la que se va a trabajar
	 */
	private final File folder;

	public static final long CAPACITY_1KB = 1 * 1024;
	public static final long CAPACITY_10KB = 10 * CAPACITY_1KB;
	public static final long CAPACITY_100KB = 10 * CAPACITY_10KB;
	public static final long CAPACITY_1MB = 1024 * CAPACITY_1KB;
	public static final long CAPACITY_10MB = 10 * CAPACITY_1MB;
	public static final long CAPACITY_100MB = 100 * CAPACITY_1MB;
	public static final long CAPACITY_1GB = 1024 * CAPACITY_1MB;

	public static final long CAPACITY_100B = 100;

	/**
	 * Capacidad máxima de la carpeta
	 */
	private final long capacity;

	/**
	 * Tamaño actual de la carpeta.
	 * 
	 * Por un lado se calcula en el contructor y por otro lado se actualiza
	 * cuando se insertan o borran elementos
	 */
	private long currentSize;

	/**
	 * Ruta de la carpeta. Si no existe se crea; si existe debe ser una carpeta.
	 */
	public BaseRestrictedFolder(String folderPath, long capacity) throws IOException {
		this(new File(folderPath), capacity);
	}

	public BaseRestrictedFolder(File folder, long capacity) throws IOException {
		// Establecemos una capacidad máxima entre 100 bytes y 1GB
		long maxSizeForBRF = Math.min(Math.max(capacity, CAPACITY_100B), CAPACITY_1GB);
		this.capacity = maxSizeForBRF;

		this.folder = folder;

		if (!this.folder.exists()) {
			if (!this.folder.mkdirs()) {
				throw new IOException(decodeString(96, 61, '\0').intern());
			}
		} else if (!this.folder.isDirectory()) {
			throw new IllegalArgumentException(decodeString(157, 37, '\uedc2').intern());
		}

		this.currentSize = computeSize(this.folder);
	}

	private static long computeSize(File folder) {

		long result = 0;
		File[] list = folder.listFiles();
		if (list == null)
			return 0;
		for (int i = 0, len = list.length; i < len; ++i) {
			File file = list[i];
			if (file.isFile()) {
				result += file.length();
			}
		}

		return result;
	}

	/**
	 * Reemplaza el valor contenido en el fichero con la clave key por el valor
	 * indicado. La clave del elemento a insertar se toma del valor a insertar.
	 * 
	 * @throws FileNotFoundException
	 *             si no se encuentra un fichero con la clave indicada
	 */
	@Override
	public String replace(T value) throws FileNotFoundException, SerializeException {
		String key = String.valueOf(value.getItemTimestamp());
		return replace(value, key);
	}

	/**
	 * Reemplaza el valor contenido en el fichero con la clave key por el valor
	 * indicado.
	 * 
	 * @throws FileNotFoundException
	 *             si no se encuentra un fichero con la clave indicada
	 */
	@Override
	public String replace(T value, String key) throws FileNotFoundException, SerializeException {

		synchronized (lock) {
			File f = new File(folder, key);

			if (!f.exists()) {
				throw new FileNotFoundException();
			}

			final long originalSize = f.length();
			currentSize -= originalSize;

			boolean finished = saveItem(value, f);

			if (!finished) {
				remove(key);
				key = null;
			}
		}

		return key;
	}

	/**
	 * 
	 * Save item in BRF
	 * 
	 * @param item
	 *            item to save
	 * @param f
	 *            file where is item
	 * @return true si el fichero existe después de guardar
	 */
	private boolean saveItem(T item, File f) {

		boolean result = false;
		if (item.isValid()) {
			IPersistence<T> persistence = getPersistence(f.getAbsolutePath());

			try {
				persistence.save(item);
				currentSize += f.length();

				// Si hemos superado el limite de la carpeta entonces pueden
				// pasar dos cosas:
				// 1) Se borra el menor número de ficheros para poder meter el
				// nuevo elemento
				// 2) No se pueden borrar ficheros entonces o bien el nuevo
				// fichero esta vacío o bien el fichero pesa más que el limite de
				// la carpeta

				if (currentSize > capacity) {

					File[] files = folder.listFiles();
					if (files != null) {

						if (files.length != 0) {
							// Tenemos ficheros, así que intentamos borrar hasta
							// que
							// 1. La carpeta tenga tamaño suficiente
							// 2. Se borren todos los ficheros
							List<File> orderedFiles = new ArrayList<File>(
									Arrays.asList(files));
							Collections.sort(orderedFiles, new Comparator<File>() {
								@Override
								public int compare(File lhs, File rhs) {

									Long leftTimestamp = Long.valueOf(lhs
											.getName());
									Long rightTimestamp = Long.valueOf(rhs
											.getName());

									return leftTimestamp.compareTo(rightTimestamp);
								}
							});

							int i = 0;
							while (currentSize > capacity) {
								File deletable = orderedFiles.get(i);
								long deletableSize = deletable.length();
								if (deletable.delete()) {
									currentSize -= deletableSize;
								}
								i++;
								if (i > (orderedFiles.size() - 1))
									break;
							}
						}
					}
				}
				result = f.exists();
			} catch (IOException e) {
				CaughtExceptionManager.handleException(e);
			} catch (SerializeException e) {
				CaughtExceptionManager.handleException(e);
			}
		}

		return result;
	}

	/**
	 * Almacena el objeto indicado en la carpeta. La clave del elemento a
	 * insertar se toma del valor a insertar.
	 * 
	 * @return la clave con la que se guarda el elemento o null si no se pudo
	 *         guardar
	 */
	@Override
	public String put(T value) {

		String result = null;
		synchronized (lock) {
			if (value.isValid()) {
				String key = String.valueOf(value.getItemTimestamp());
				// Comprobamos si ya existe el fichero
				File f = new File(folder, key);
				if (f.exists()) {
					currentSize -= f.length();
				}

				boolean finished = saveItem(value, f);

				if (finished) {
					result = key;
				}
			}
		}
		return result;
	}

	/**
	 * Elimina el elemento con la clave indicada y lo devuelve
	 */
	@Override
	public T remove(String itemKey) {

		T result = null;
		synchronized (lock) {
			File f = new File(folder, itemKey);
			try {
				result = readItem(f, true);
			} catch (SerializeException e) {
				deleteQuietly(itemKey);
			} catch (NullPointerException ne) {
				deleteQuietly(itemKey);
			}
		}
		return result;
	}

	/**
	 * Elimina el elemento con la clave indicada. Siempre se borra
	 * independientemente de las clases que se hayan registrado para ser
	 * deserializadas
	 */
	private void deleteQuietly(String itemKey) {
		synchronized (lock) {
			try {
				File f = new File(folder, itemKey);
				long length = f.length();
				if (f.delete())
					currentSize -= length;
			} catch (Throwable ex) {
				// Se ignora cualquier error al borrar
			}
		}

	}

	/**
	 * Elimina el elemento y lo devuelve. Utiliza el timestamp como clave. El
	 * objeto debe tener timestamp.
	 */
	@Override
	public T remove(T item) {
		return remove(String.valueOf(item.getItemTimestamp()));
	}

	/**
	 * Elimina el primer elemento válido y lo devuelve
	 * 
	 * @return el primer elemento de la carpeta válido o null si es vacía
	 */
	@Override
	public T remove() {

		T result = null;
		String oldestKey = getOldestKey();
		if (null != oldestKey) {
			result = remove(oldestKey);
			while ((result != null) && (!result.isValid())) {
				oldestKey = getOldestKey();
				if (oldestKey == null) {
					result = null;
				} else {
					result = remove(oldestKey);
				}
			}
		}

		return result;
	}

	/**
	 * Elimina el elemento con la clave indicada. Siempre se borra
	 * independientemente de las clases que se hayan registrado para ser
	 * deserializadas
	 */
	@Override
	public void silentRemove(String itemKey) {
		deleteQuietly(itemKey);
	}

	/**
	 * Elimina el elemento de timestamp indicado. Ignora las clases que se han
	 * registrado para ser deserializadas
	 */
	@Override
	public void silentRemove(T item) {
		silentRemove(String.valueOf(item.getItemTimestamp()));
	}

	/**
	 * Elimina el elemento más antiguo. 
	 */
	@Override
	public void silentRemove() {
		String oldestKey = getOldestKey();
		if (oldestKey == null)
			return;

		silentRemove(oldestKey);
	}

	/**
	 * Retorna si existe o no el elemento con la clave indicada.
	 */
	@Override
	public boolean contains(String itemKey) {

		File f = new File(folder, itemKey);
		return f.exists();	
	}

	/**
	 * Retorna si existe o no el elemento indicado.
	 */
	@Override
	public boolean contains(T item) {
		return contains(String.valueOf(item.getItemTimestamp()));
	}

	/**
	 * Obtiene la clave del elemento más viejo (timestamp menor) o null si no
	 * hay elementos
	 */
	@Override
	public String getOldestKey() {
		String result = null;
		File f = findOldestFile();

		if (null != f) {
			result = f.getName();
		}
		return result;
	}

	/**
	 * Obtiene la clave del elemento más viejo (timestamp menor) válido o null
	 * si no hay elementos
	 */
	@Override
	public String getOldestValidKey() throws SerializeException {

		String result = null;
		File f = findOldestFile();
		T item = readItem(f, false);

		while ((f != null) && (item != null) && (!item.isValid())) {
			// Se borra el fichero no válido
			readItem(f, true);
			f = findOldestFile();
			item = readItem(f, false);
		}

		if (f != null) {
			result = f.getName();
		}

		return result;
	}

	/**
	 * Obtiene el valor asociado a la clave indicada o null si no existe
	 */
	@Override
	public T peek(String itemKey) throws SerializeException {

		T result = null;
		synchronized (lock) {
			File f = new File(folder, itemKey);

			result = readItem(f, false);
		}
		return result;
	}

	/**
	 * Obtiene el elemento válido más viejo de la carpeta sin eliminarlo o null
	 * si no hay elementos
	 */
	@Override
	public T peek() throws SerializeException {

		T result = null;
		String oldestKey = getOldestKey();
		if (oldestKey != null) {
			result = peek(oldestKey);
			while ((result != null) && (! result.isValid())) {
				deleteQuietly(oldestKey);
				oldestKey = getOldestKey();
				if (oldestKey == null) {
					result = null;
				} else {
					result = peek(oldestKey);
				}
			}
		}
		return result;

	}

	/**
	 * Devuelve un listado con los ficheros que contienen los elementos
	 * almacenados
	 */
	private List<File> listItemFiles() {
		List<File> files = null;
		File[] filesArray = this.folder.listFiles();
		if ((filesArray != null) && (filesArray.length != 0)) {
			files = new ArrayList<File>(Arrays.asList(filesArray));
		} else {
			files = new ArrayList<File>();					
		}
		return files;

	}

	/**
	 * Devuelve el Set con las claves de todos los elemento almacenados
	 */
	@Override
	public Set<String> keysSet() {
		List<File> files = listItemFiles();
		Set<String> keys = new HashSet<String>();
		for (File file: files) {
			if (file.isFile())
				keys.add(file.getName());
		}
		return keys;
	}

	/**
	 * Devuelve el Set con las claves de todos los elemento válido almacenado.
	 * Los elementos no válidos se borran.
	 */
	@Override
	public Set<String> validKeysSet() {	
		List<File> files = listItemFiles();
		Set<String> keys = new HashSet<String>();

		for (File file: files) {
			if (file.isFile()) {
				try {
					T item = loadItem(file);
					if ((item != null)){ 
						if (!item.isValid()) {
							currentSize -= file.length();
							file.delete();
							continue;
						}
					}
				} catch (SerializeException e) {
					e.printStackTrace();
				}
				keys.add(file.getName());
			}
		}

		return keys;

	}

	/**
	 * 
	 * Lee item de fichero
	 * 
	 * 
	 * @param f
	 *            fichero a leer; si es null se devuelve null
	 * @param delete
	 *            si true elimina fichero despue de leerlo
	 * @return el elemento leído
	 * @throws SerializeException
	 */
	private T readItem(File f, boolean delete) throws SerializeException {

		T result = null;

		if (null == f)
			return result;

		result = loadItem(f);

		if ((result != null) && (delete)) {
			currentSize -= f.length();
			f.delete();
		}

		return result;
	}

	private File findOldestFile() {

		File result = null;
		List<File> files = listItemFiles();
		if (files.size() == 0) {
			return result;  
		}

		Collections.sort(files, new Comparator<File>() {

			@Override
			public int compare(File lhs, File rhs) {
				Long leftTimestamp = Long.valueOf(lhs.getName());
				Long rightTimestamp = Long.valueOf(rhs.getName());
				return leftTimestamp.compareTo(rightTimestamp);
			}
		});

		result = files.get(0);
		return result;
	}

	/**
	 * Lee el elemento almacenado en el fichero indicado
	 * 
	 * @throws SerializeException
	 * @throws NullPointerException
	 *             si no se pudo leer ningún elemento
	 */
	@SuppressWarnings("unchecked")
	private T loadItem(File f) throws SerializeException {

		T result;

		result = null;
		IPersistence<T> persistence = getPersistence(f.getAbsolutePath());
		try {
			result = (T) persistence.read();
		} catch (FileNotFoundException e) {
			CaughtExceptionManager.handleException(e);
			result = null;
		}
		if (result == null)
			throw new NullPointerException(decodeString(1184, 33, '\u3984').intern() + f.getAbsolutePath());

		return result;
	}

	/**
	 * Providing you can override this method to generate a custom persistence
	 * to store objects
	 * 
	 * @return an IPersistence implementation 
	 */
	protected IPersistence<T> getPersistence(String filePath) {
		IPersistence<T> persistence = null;
		persistence = new SecuredFilePersistence<T>(filePath,
				decodeString(974, 43, '\ue9cc').intern());
		return persistence;
	}

	/**
	 * Descifra una cadena de la tabla de cadenas cifradas
	 */
	private static String decodeString(int offset, int length, char mask) {
		char[] chars = new char[length];
		for (int i = 0; i < length; i++) {
			chars[i] = (char) (encodedStrings[offset + i] ^ i * stringKey ^ mask);
		}
		return new String(chars);
	}

}
