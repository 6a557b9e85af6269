/*
 * Subclass of the AndroidX FileProvider with no members of its own, so all of its behavior is
 * inherited.
 */
package com.melnebex.utils;

import androidx.core.content.FileProvider;

public class AppFileProvider extends FileProvider {
}
