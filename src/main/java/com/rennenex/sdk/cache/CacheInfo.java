package com.rennenex.sdk.cache;

/**
 * One row of the cmdcache (type 0) or imgcache (type 1) table. The cached bytes are the file
 * cacheKey of the CacheManager group; updateTime is when they were saved.
 */
public class CacheInfo {
	public long id;
	public String userId;
	public int type;
	public String dataId;
	public int partId;
	public String extra;
	public long verNum = -1;
	public String cacheKey;
	public long updateTime;
	public int dataSize;

	/**
	 * True for a row found in the table that is as new as asked: a verNum or validTime below 0
	 * asks nothing, otherwise the row's version and save time must not be older than them.
	 */
	public boolean isValid(long verNum, long validTime) {
		return id > 0 && (verNum < 0 || this.verNum >= verNum) && (validTime < 0 || updateTime >= validTime);
	}
}
