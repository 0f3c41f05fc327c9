/* Stand-in for RichText's RichType: the kind of source text; the app renders HTML. */
package com.zzhoujay.richtext

enum class RichType { html }
