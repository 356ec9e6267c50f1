package engine.cache;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.EncodeStrategy;

/** A cache strategy determining what data to cache for a particular load. */
public abstract class CacheStrategy {
  /** Caches all possible data. */
  public static final CacheStrategy ALL =
      new CacheStrategy() {
        @Override
        public boolean isSourceCacheable() {
          return true;
        }

        @Override
        public boolean isTransformedCacheable() {
          return true;
        }

        @Override
        public boolean isDataCacheable(DataSource dataSource) {
          return dataSource == DataSource.REMOTE;
        }

        @Override
        public boolean isResourceCacheable(
            boolean isFirstResource, DataSource dataSource, EncodeStrategy encodeStrategy) {
          return dataSource != DataSource.RESOURCE_DISK_CACHE
              && dataSource != DataSource.MEMORY_CACHE;
        }
      };
  /** Caches nothing. */
  public static final CacheStrategy NONE =
      new CacheStrategy() {
        @Override
        public boolean isSourceCacheable() {
          return false;
        }

        @Override
        public boolean isTransformedCacheable() {
          return false;
        }

        @Override
        public boolean isDataCacheable(DataSource dataSource) {
          return false;
        }

        @Override
        public boolean isResourceCacheable(
            boolean isFirstResource, DataSource dataSource, EncodeStrategy encodeStrategy) {
          return false;
        }
      };
  /** Caches only raw data. */
  public static final CacheStrategy DATA =
      new CacheStrategy() {
        @Override
        public boolean isSourceCacheable() {
          return true;
        }

        @Override
        public boolean isTransformedCacheable() {
          return false;
        }

        @Override
        public boolean isDataCacheable(DataSource dataSource) {
          return dataSource != DataSource.DATA_DISK_CACHE && dataSource != DataSource.MEMORY_CACHE;
        }

        @Override
        public boolean isResourceCacheable(
            boolean isFirstResource, DataSource dataSource, EncodeStrategy encodeStrategy) {
          return false;
        }
      };
  /** Caches only transformed resources. */
  public static final CacheStrategy RESOURCE =
      new CacheStrategy() {
        @Override
        public boolean isSourceCacheable() {
          return false;
        }

        @Override
        public boolean isTransformedCacheable() {
          return true;
        }

        @Override
        public boolean isDataCacheable(DataSource dataSource) {
          return false;
        }

        @Override
        public boolean isResourceCacheable(
            boolean isFirstResource, DataSource dataSource, EncodeStrategy encodeStrategy) {
          return dataSource != DataSource.RESOURCE_DISK_CACHE
              && dataSource != DataSource.MEMORY_CACHE;
        }
      };

  /** Caches remote data, and transformed resources depending on where they were loaded from. */
  public static final CacheStrategy AUTOMATIC =
      new CacheStrategy() {
        @Override
        public boolean isSourceCacheable() {
          return true;
        }

        @Override
        public boolean isTransformedCacheable() {
          return true;
        }

        @Override
        public boolean isDataCacheable(DataSource dataSource) {
          return dataSource == DataSource.REMOTE;
        }

        @Override
        public boolean isResourceCacheable(
            boolean isFirstResource, DataSource dataSource, EncodeStrategy encodeStrategy) {
          return ((isFirstResource && dataSource == DataSource.DATA_DISK_CACHE)
                  || dataSource == DataSource.LOCAL)
              && encodeStrategy == EncodeStrategy.TRANSFORMED;
        }
      };

  /** Returns {@code true} if source data should be cached. */
  public abstract boolean isSourceCacheable();

  /** Returns {@code true} if transformed data should be cached. */
  public abstract boolean isTransformedCacheable();

  /**
   * Returns {@code true} if the given data source should be cached.
   *
   * @param dataSource The {@link DataSource} resulting in this load.
   */
  public abstract boolean isDataCacheable(DataSource dataSource);

  /**
   * Returns {@code true} if the final transformed resource should be cached.
   *
   * @param dataSource The {@link DataSource} the data was loaded from.
   * @param encodeStrategy The {@link EncodeStrategy} of the data being stored to cache.
   */
  public abstract boolean isResourceCacheable(
      boolean isFirstResource, DataSource dataSource, EncodeStrategy encodeStrategy);
}
