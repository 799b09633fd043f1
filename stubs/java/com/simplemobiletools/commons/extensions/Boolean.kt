// Stand-in for Simple Mobile Tools commons' Boolean extension (library not served); imported by the
// app (mkgt/WidrawActivityMkgt), which otherwise calls the standard toInt of numbers and strings.
package com.simplemobiletools.commons.extensions

fun Boolean.toInt() = if (this) 1 else 0
