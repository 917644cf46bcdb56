package de.zalratec.zwanzigab.util;

import android.support.v4.content.FileProvider;

/**
 * {@link FileProvider} subclass. It exists only so that the manifest can point
 * at a concrete class; all behaviour is inherited.
 */
public class GenericFileProvider extends FileProvider {

}
