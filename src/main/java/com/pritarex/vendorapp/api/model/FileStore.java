package com.pritarex.vendorapp.api.model;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.pritarex.vendorapp.global.util.AppConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's file cache: every downloaded or picked file is kept under a name (a key such as
 * "intercom_post_image12") in the app's storage folder (ExternalStorageHelper.getStoragePath).
 * The modified date of each cached server file is kept in OfflineFileDatabase; refresh drops the
 * cached copy when the server reports a newer date, so the next screen downloads it again.
 * The screens call the same few operations under many names; each name hands on to one of them.
 */
public class FileStore {

	private static final String TAG = "FileStore";

	private final Context context;

	public FileStore(Context context) {
		this.context = context;
	}

	// ---- name -> absolute path ----

	public String getFilePath(String name) {
		return new ExternalStorageHelper().getStoragePath(name, context);
	}

	public String getImagePath(String name) { return getFilePath(name); }
	public String getPath(String name) { return getFilePath(name); }
	public String getDocumentPath(String name) { return getFilePath(name); }
	public String getFile(String name) { return getFilePath(name); }
	public String get(String name) { return getFilePath(name); }
	public String getStoragePath(String name) { return getFilePath(name); }
	public String getStoredFile(String name) { return getFilePath(name); }
	public String getFullPath(String name) { return getFilePath(name); }
	public String getLocalPath(String name) { return getFilePath(name); }
	public String getStoredPath(String name) { return getFilePath(name); }
	public String read(String name) { return getFilePath(name); }
	public String readFile(String name) { return getFilePath(name); }
	public String getEntry(String name) { return getFilePath(name); }
	public String getAudioPath(String name) { return getFilePath(name); }
	public String getAudioFilePath(String name) { return getFilePath(name); }

	// ---- exists ----

	public boolean fileExists(String name) {
		return new File(getFilePath(name)).exists();
	}

	public boolean exists(String name) { return fileExists(name); }
	public boolean hasFile(String name) { return fileExists(name); }
	public boolean imageExists(String name) { return fileExists(name); }
	public boolean contains(String name) { return fileExists(name); }
	public boolean containsKey(String name) { return fileExists(name); }
	public boolean hasEntry(String name) { return fileExists(name); }
	public boolean hasImage(String name) { return fileExists(name); }
	public boolean documentExists(String name) { return fileExists(name); }
	public boolean isDownloaded(String name) { return fileExists(name); }
	public boolean isFileDownloaded(String name) { return fileExists(name); }
	public boolean audioExists(String name) { return fileExists(name); }
	public boolean audioFileExists(String name) { return fileExists(name); }

	// ---- delete ----

	public boolean deleteFile(String name) {
		File file = new File(getFilePath(name));
		return file.exists() && file.delete();
	}

	public boolean delete(String name) { return deleteFile(name); }
	public boolean deleteImage(String name) { return deleteFile(name); }
	public boolean removeFile(String name) { return deleteFile(name); }
	public boolean deleteStoredFile(String name) { return deleteFile(name); }
	public boolean removeStoredFile(String name) { return deleteFile(name); }

	/** Clears the name before a picked file is copied under it. */
	public void prepareFile(String name) {
		deleteFile(name);
	}

	// ---- save bytes under a name ----

	public boolean saveFile(String name, byte[] data) {
		if (data == null)
			return false;
		try (OutputStream out = new FileOutputStream(getFilePath(name))) {
			out.write(data);
			return true;
		} catch (IOException e) {
			AppConstants.logDebug(TAG, "save " + name + ": " + e);
			return false;
		}
	}

	/** The bytes arrive already encoded (JPEG, audio, document); the quality is the sender's. */
	public boolean saveFile(String name, byte[] data, int quality) { return saveFile(name, data); }
	public boolean save(String name, byte[] data) { return saveFile(name, data); }
	public boolean save(String name, byte[] data, int quality) { return saveFile(name, data); }
	public boolean saveBytes(String name, byte[] data) { return saveFile(name, data); }
	public boolean saveBytes(String name, byte[] data, int quality) { return saveFile(name, data); }
	public boolean saveImage(String name, byte[] data, int quality) { return saveFile(name, data); }
	public boolean saveImageFile(String name, byte[] data, int quality) { return saveFile(name, data); }
	public boolean saveImageBytes(String name, byte[] data, int quality) { return saveFile(name, data); }
	public boolean saveCompressed(String name, byte[] data, int quality) { return saveFile(name, data); }
	public boolean saveCompressedImage(String name, byte[] data, int quality) { return saveFile(name, data); }
	public boolean writeFile(String name, byte[] data) { return saveFile(name, data); }
	public boolean writeBytes(String name, byte[] data) { return saveFile(name, data); }
	public boolean writeDocument(String name, byte[] data) { return saveFile(name, data); }
	public boolean saveDocument(String name, byte[] data) { return saveFile(name, data); }
	public boolean saveAudioBytes(String name, byte[] data) { return saveFile(name, data); }
	public boolean saveAudioFile(String name, byte[] data) { return saveFile(name, data); }

	public boolean saveBitmap(String name, Bitmap bitmap) {
		if (bitmap == null)
			return false;
		try (OutputStream out = new FileOutputStream(getFilePath(name))) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			return true;
		} catch (IOException e) {
			AppConstants.logDebug(TAG, "save " + name + ": " + e);
			return false;
		}
	}

	// ---- read bytes ----

	public byte[] readBytes(String name) {
		try (InputStream in = new FileInputStream(getFilePath(name))) {
			return readAll(in);
		} catch (IOException e) {
			AppConstants.logDebug(TAG, "read " + name + ": " + e);
			return null;
		}
	}

	public byte[] readFileBytes(String name) { return readBytes(name); }
	/** The caller Base64-encodes the bytes. */
	public byte[] encodeFile(String name) { return readBytes(name); }

	// ---- copy a file (full path) to a full path ----

	public boolean copyFile(String sourcePath, String destinationPath) {
		try (InputStream in = new FileInputStream(sourcePath);
			 OutputStream out = new FileOutputStream(destinationPath)) {
			copy(in, out);
			return true;
		} catch (IOException e) {
			AppConstants.logDebug(TAG, "copy " + sourcePath + ": " + e);
			return false;
		}
	}

	public boolean copy(String sourcePath, String destinationPath) { return copyFile(sourcePath, destinationPath); }
	public boolean storeFile(String sourcePath, String destinationPath) { return copyFile(sourcePath, destinationPath); }
	public boolean storeAudio(String sourcePath, String destinationPath) { return copyFile(sourcePath, destinationPath); }

	// ---- a newer server copy: drop the cached file and record the new date ----

	public void refresh(String name, String modifiedDate) {
		OfflineFileDatabase db = new OfflineFileDatabase(context, "offlinefiledb.db", null, 1);
		String storedDate = db.getModifiedDate(name);
		if (storedDate == null || !storedDate.equals(modifiedDate)) {
			deleteFile(name);
			if (storedDate == null)
				db.saveFile(name, modifiedDate, OfflineFileDatabase.DEFAULT_MODE);
			else
				db.updateFile(name, modifiedDate, OfflineFileDatabase.DEFAULT_MODE);
		}
	}

	public void refreshImage(String name, String modifiedDate) { refresh(name, modifiedDate); }
	public void invalidateFile(String name, String modifiedDate) { refresh(name, modifiedDate); }
	public void invalidateCache(String name, String modifiedDate) { refresh(name, modifiedDate); }
	public void updateFile(String name, String modifiedDate) { refresh(name, modifiedDate); }
	public void updateImage(String name, String modifiedDate) { refresh(name, modifiedDate); }
	public void updateModifiedDate(String name, String modifiedDate) { refresh(name, modifiedDate); }
	public void putString(String name, String modifiedDate) { refresh(name, modifiedDate); }
	/** The message type (I, D, A, V) doesn't change where a file is kept. */
	public void refreshFile(String name, String modifiedDate, String type) { refresh(name, modifiedDate); }
	public void invalidateFileByType(String name, String modifiedDate, String type) { refresh(name, modifiedDate); }
	public void refreshDocument(String name, String modifiedDate, String type) { refresh(name, modifiedDate); }
	public void updateMedia(String name, String modifiedDate, String type) { refresh(name, modifiedDate); }
	public void download(String name, String modifiedDate, String type) { refresh(name, modifiedDate); }

	// ---- content Uri -> local path ----

	/**
	 * The file behind a picked Uri: a file Uri gives its path, a content Uri its media path when
	 * the provider tells it, else a copy of its content in the store. null when it can't be read.
	 */
	public String getPathFromUri(Uri uri) {
		if (uri == null)
			return null;
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
					null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
				if (index >= 0 && cursor.getString(index) != null && new File(cursor.getString(index)).exists())
					return cursor.getString(index);
			}
		} catch (RuntimeException e) {
			AppConstants.logDebug(TAG, "query " + uri + ": " + e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return copyUriToFile(uri);
	}

	public String getFilePath(Uri uri) { return getPathFromUri(uri); }
	public String getPath(Uri uri) { return getPathFromUri(uri); }
	public String getRealPath(Uri uri) { return getPathFromUri(uri); }
	public String getPathFromContentUri(Uri uri) { return getPathFromUri(uri); }
	public String resolveFilePath(Uri uri) { return getPathFromUri(uri); }
	public String resolvePath(Uri uri) { return getPathFromUri(uri); }

	/** Where the content of a picked document is copied to: the store, under its display name. */
	public String getDocumentPath(Uri uri) {
		return getFilePath(getDisplayName(uri));
	}

	public String createFilePath(Uri uri) { return getDocumentPath(uri); }

	/** Copies the content into the given file and returns its path. */
	public String copyUriToFile(File file, Uri uri) throws IOException {
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			if (in == null)
				throw new IOException("no content for " + uri);
			try (OutputStream out = new FileOutputStream(file)) {
				copy(in, out);
			}
		}
		return file.getAbsolutePath();
	}

	public String writeUriToFile(File file, Uri uri) throws IOException { return copyUriToFile(file, uri); }

	/** Copies the content into the store under its display name; null when it can't be read. */
	public String copyUriToFile(Uri uri) {
		try {
			return copyUriToFile(new File(getDocumentPath(uri)), uri);
		} catch (IOException | RuntimeException e) {
			AppConstants.logDebug(TAG, "copy " + uri + ": " + e);
			return null;
		}
	}

	private String getDisplayName(Uri uri) {
		String name = null;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME},
					null, null, null);
			if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME) >= 0)
				name = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
		} catch (RuntimeException e) {
			AppConstants.logDebug(TAG, "name of " + uri + ": " + e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		if (name == null)
			name = uri.getLastPathSegment();
		if (name == null)
			name = "picked_file";
		return new File(name).getName();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) != -1)
			out.write(buffer, 0, read);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		copy(in, out);
		return out.toByteArray();
	}
}
