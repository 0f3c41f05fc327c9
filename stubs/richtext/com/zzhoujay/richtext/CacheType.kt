/* Stand-in for RichText's CacheType: "all" keeps the loaded images in Glide's disk cache, source and resized. */
package com.zzhoujay.richtext

enum class CacheType { all }
