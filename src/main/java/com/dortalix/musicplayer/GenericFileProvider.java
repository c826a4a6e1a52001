/*
 * Declares an app-specific subclass of FileProvider with no added behavior.
 */
package com.dortalix.musicplayer;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
