package com.tallatra.library.utilities.cache;

import android.content.Context;
import android.os.StatFs;

import com.tallatra.library.utilities.debug.DebugLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * @brief  A static utility for returning a cached version of a data item.
 *    used to centralize the creation of caches for all objects and feature parts into
 *    one single repository and access point for retrieval and storage
*/
public final class CacheUtilities 
{
	//define the cache version and how big we want the cache
	private static final int CACHE_VERSION = 1;
	/**
	 * 1,048,576 bytes.
	 */
	public static final int MEGABYTE = 1024 * 1024;
	/**
	 * 5 MB = 5,242,880 bytes, also the floor used when bounds are invalid.
	 */
	private static final int MIN_DISK_CACHE_SIZE = 5 * MEGABYTE;
	/**
	 * 50 MB = 52,428,800 bytes.
	 */
	private static final int MAX_DISK_CACHE_SIZE = 50 * MEGABYTE;
	//define the folder name that we'll use to store our cache
	private static final String CACHE_LOCATION = "tallatra-cache";
	
	//set once the disk cache has been opened
	public static boolean sInitialized = false;
	/**
	 * Non-null only after a successful open; every accessor treats null as no cache, so puts do
	 * nothing and gets return null.
	 */
	public static DiskCache sDiskCache = null;
	
	//define default variables to use when attempting to get a cache
	public static int sMinDiskCacheSize = MIN_DISK_CACHE_SIZE;
	public static int sMaxDiskCacheSize = MAX_DISK_CACHE_SIZE;

	/**
	 * Static methods only; never instantiated.
	 */
	private CacheUtilities(){}//end default constructor
	
	/**
	 * @brief  simple initialize method that only needs the host context (Activity) and
	 *    uses the default min and max cache size, as well as the default cacheDirectory
	 * @param	context - The host context that wants to use this cache
	 */
	public static void initCache(Context context)
	{
		if ( DebugLog.isInDebugMode() ) 
			DebugLog.v( "+++", "init()", context, "---" );
		
		if ( context != null )
		{
			initDiskCache(context, MIN_DISK_CACHE_SIZE, MAX_DISK_CACHE_SIZE);
		}//end if we have a valid context
	}//end init method	
	
	/**
	 * @brief  initialize method that uses the host context (Activity) with
	 *    the given min and max cache size, as well as the default cacheDirectory
	 * @param	context - The host context that wants to use this cache
	 * @param	minDiskCacheSize - The minimum size that a disk cache can be
	 * @param	maxDiskCacheSize - The max size that a disk cache can be
	 */
	public static void initCache(Context context, int minDiskCacheSize, int maxDiskCacheSize)
	{
		if ( DebugLog.isInDebugMode() ) 
			DebugLog.v( "+++", "init()", context, minDiskCacheSize, maxDiskCacheSize, "---" );
		
		if ( context != null )
		{
			initDiskCache(context, minDiskCacheSize, maxDiskCacheSize);
		}//end if we have a valid context
	}//end init method	
	
	/**
	 * @brief	initialize a disk cache using the defined min and max cache sizes.
	 * 			IF a disk cache already exists, do nothing
	 * @param context
	 */
	public static void initDiskCache(Context context, int minDiskCacheSize, int maxDiskCacheSize)
	{
		if ( DebugLog.isInDebugMode() ) 
			DebugLog.v( "+++", "initDiskCache()", context, minDiskCacheSize, maxDiskCacheSize, "+++" );
		
        if ( context != null )
        {
	        // Only the first successful call opens the cache; later calls, even with other sizes,
	        // change nothing. After a failed open this stays null, so the next call retries.
	        if ( sDiskCache == null )
	        {
				try
				{
					// A null directory makes the size calculation throw, and the catch below logs
					// it.
					File cacheDir = createDefaultCacheDir(context);
					//define the size of the disk cache using 2% of the total bytes in the directory
					long cacheSize = calculateDiskCacheSize( cacheDir, 
																				minDiskCacheSize,
																				maxDiskCacheSize );
					if ( DebugLog.isInDebugMode() ) 
						DebugLog.d("cacheSize =", cacheSize );
					
					sDiskCache = DiskCache.open( cacheDir, CACHE_VERSION, cacheSize );
					
					// Set only after open succeeds.
					sInitialized = true;
				}
				catch ( Exception ex )
				{
					DebugLog.e( ex, "Cache Error = " + ex.toString() );
				}//end try-catch block thats part of the integration of a disk cache
				
	        }//if caches are null!!

			if ( DebugLog.isInDebugMode() ) 
				DebugLog.v( "---", "initDiskCache()", "---" );
        }//if we have a context
        
	}//end initDiskCache(Context) method	
	
	/**
	 * @brief	puts an input stream into the disk cache...
	 * 
	 * @param key
	 * @param inputStream
	 * @throws IOException 
	 */
	public static void putInputStream( String key, InputStream inputStream ) throws IOException
	{
		if ( DebugLog.isInDebugMode() )
			DebugLog.v( "+++", "putInputStream()", key, inputStream, "---" );
			
		if ( sDiskCache != null )
		{
			// Does nothing when no cache was opened.
			sDiskCache.put( key, inputStream );
		}//end if disk cache exists
	}//end putInputStream method	
	
	/**
	 * @brief	attempt to get input stream from cache
	 * @details return null if not present in cache, or on error
	 * @param key
	 * @return
	 */
	public static InputStream getInputStream( String key )
	{
		if ( DebugLog.isInDebugMode() ) DebugLog.v( "+++", "getInputStream()", key, "---" );
		
		InputStream inputStream = null;
		
		if ( sDiskCache != null )
		{
			try 
			{
				// Null when the key isn't cached; errors are logged and also give null.
				inputStream = sDiskCache.getInputStream(key);
			} 
			catch ( Exception anyException ) 
			{
				DebugLog.w(anyException);
			}
		}//end if disk cache exists
		
		return inputStream;
		
	}
	
	public static void clearCache()
	{
		// Does nothing when no cache was opened.
		if ( sDiskCache != null )
		{
			sDiskCache.clear();
		}//end if disk cache exists
	}//end clearCache method		
	
	/**
	 * @brief	create a default cache directory inside the application's cache directory
	 * @param context
	 * @return A File that contains a reference to the default cache directory to use for caching
	 */
	public static File createDefaultCacheDir(Context context) 
	{
		if ( DebugLog.isInDebugMode() ) 
			DebugLog.v( "+++", "createDefaultCacheDir()", context, "+++" );
		
		File defaultCacheDir = null;
		
		if ( context != null )
		{
			// The application context keeps the directory independent of the calling activity.
			Context appContext = context.getApplicationContext();
			
			if ( appContext != null )
			{
				//base cache dir 
				File cacheDir = appContext.getCacheDir();
				
				//create cache directory
				File cacheLocation = new File( cacheDir, CACHE_LOCATION );
				
				boolean dirsMade = false;
				// dirsMade stays false both when the directory already existed and when mkdirs()
				// failed; it is only logged.
				if ( !cacheLocation.exists() ) 
				{
					dirsMade = cacheLocation.mkdirs();
				}//end if the directory doesn't exist
				
				if ( DebugLog.isInDebugMode() ) 
					DebugLog.v( "---", "createDefaultCacheDir()", cacheLocation, dirsMade, "---" );

				defaultCacheDir = cacheLocation;
			}//end if appContext exists
		}//end if we have a context
    	
        return defaultCacheDir;
    }//end createDefaultCacheDir method	
	
	/**
	 * @brief	calculate what appropriate cache size would be based on the total bytes in the directory
	 * @param dir
	 * @return the size of the disk cache
	 */
	public static long calculateDiskCacheSize(File dir, int minDiskCacheSize, int maxDiskCacheSize) 
	{
		if ( DebugLog.isInDebugMode() ) 
			DebugLog.v( "+++", "calculateDiskCacheSize()", dir, minDiskCacheSize, maxDiskCacheSize, "---" );
			
		int minCacheSize = minDiskCacheSize;
		int maxCacheSize = maxDiskCacheSize;
		
		//fall back on defaults if there is no min-max
		if ( minCacheSize <= 0
					|| maxCacheSize <= 0 )
		{
			minCacheSize = MIN_DISK_CACHE_SIZE;
			maxCacheSize = MAX_DISK_CACHE_SIZE;
		}//end default to min
			
		if ( maxCacheSize < minCacheSize )
		{
			// Inverted bounds keep the min and set max 5 MB above it, e.g. (20 MB, 10 MB) becomes
			// (20 MB, 25 MB).
			maxCacheSize = minCacheSize + MIN_DISK_CACHE_SIZE;
		}//end if max isn't rational

		//set as the min we would want
		long size = minCacheSize;
		// StatFs throws IllegalArgumentException for an unusable path; the size then stays at the
		// minimum.
		try 
		{
			//use 2% of the total size of the file system
			final StatFs statFs = new StatFs(dir.getAbsolutePath());
			// Casting to long before multiplying avoids int overflow on large volumes. Dividing by
			// 50 is 2%, e.g. a 16 GB volume gives about 327 MB, clamped to the max; a 100 MB
			// volume gives 2 MB, raised to the min.
			size = (((long)statFs.getBlockCount() 
							* statFs.getBlockSize())) 
					/ 50;
		}
		catch ( IllegalArgumentException ignored ) 
		{
			//keep the min size
		}

		//clamp the size between the min and max values
		return Math.max(Math.min(size, maxCacheSize), minCacheSize);
	}//end calculateDiskCacheSize
	
}//end CacheUtilities
