package com.tallatra.library.utilities.cache;

import com.jakewharton.disklrucache.DiskLruCache;
import com.tallatra.library.utilities.debug.DebugLog;

import org.apache.commons.io.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * @brief  a size-bounded file cache: one stream per key, stored in a directory and trimmed
 *    least recently used first once the total passes the maximum size (backed by DiskLruCache)
 * @details keys may be any text (CacheUtilities uses url + query); each is stored under the
 *    MD5 hex of its UTF-8 bytes
*/
public final class DiskCache
{
	//one stored value per entry
	private static final int VALUE_COUNT = 1;
	private static final int VALUE_INDEX = 0;

	private final File mDirectory;
	private final int mAppVersion;
	private final long mMaxSize;
	private DiskLruCache mDiskLruCache;

	private DiskCache( File directory, int appVersion, long maxSize ) throws IOException
	{
		mDirectory = directory;
		mAppVersion = appVersion;
		mMaxSize = maxSize;
		mDiskLruCache = DiskLruCache.open( directory, appVersion, VALUE_COUNT, maxSize );
	}

	/**
	 * @brief	open the cache in the directory, creating it if needed
	 * @param directory	where the entries live
	 * @param appVersion	a different version than the stored one empties the cache
	 * @param maxSize	the most bytes kept
	 * @throws IOException when the directory can't be read or written
	 */
	public static DiskCache open( File directory, int appVersion, long maxSize ) throws IOException
	{
		return new DiskCache( directory, appVersion, maxSize );
	}

	/**
	 * @brief	store the whole stream under the key, replacing an earlier entry
	 */
	public synchronized void put( String key, InputStream inputStream ) throws IOException
	{
		DiskLruCache.Editor editor = mDiskLruCache.edit( hashKey(key) );
		//null while the entry is being written elsewhere; this write is skipped
		if ( editor != null )
		{
			try
			{
				OutputStream outputStream = editor.newOutputStream( VALUE_INDEX );
				try
				{
					IOUtils.copy( inputStream, outputStream );
				}
				finally
				{
					outputStream.close();
				}
				editor.commit();
			}
			finally
			{
				//drops a half-written entry
				editor.abortUnlessCommitted();
			}
			mDiskLruCache.flush();
		}
	}

	/**
	 * @brief	the stored bytes for the key, or null if there are none
	 */
	public synchronized InputStream getInputStream( String key ) throws IOException
	{
		InputStream inputStream = null;
		DiskLruCache.Snapshot snapshot = mDiskLruCache.get( hashKey(key) );
		if ( snapshot != null )
		{
			//read into memory so the entry's file is closed before returning
			try
			{
				inputStream = new ByteArrayInputStream( IOUtils.toByteArray( snapshot.getInputStream(VALUE_INDEX) ) );
			}
			finally
			{
				snapshot.close();
			}
		}
		return inputStream;
	}

	/**
	 * @brief	remove every entry; the cache stays usable
	 */
	public synchronized void clear()
	{
		try
		{
			mDiskLruCache.delete();
			mDiskLruCache = DiskLruCache.open( mDirectory, mAppVersion, VALUE_COUNT, mMaxSize );
		}
		catch ( IOException ex )
		{
			DebugLog.ex( ex );
		}
	}

	private static String hashKey( String key ) throws IOException
	{
		try
		{
			byte[] digest = MessageDigest.getInstance( "MD5" ).digest( key.getBytes("UTF-8") );
			StringBuilder hex = new StringBuilder();
			for ( byte b : digest )
			{
				hex.append( String.format("%02x", b & 0xff) );
			}
			return hex.toString();
		}
		catch ( java.security.NoSuchAlgorithmException ex )
		{
			throw new IOException( ex );
		}
	}
}
