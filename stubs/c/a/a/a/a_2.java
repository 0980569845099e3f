// Stand-in for commons-io's org.apache.commons.io.FilenameUtils under its obfuscated name c.a.a.a.a (here
// a_2): d(String) = removeExtension, handed on to the real FilenameUtils.
package c.a.a.a;

import org.apache.commons.io.FilenameUtils;

public final class FilenameUtils {
    private FilenameUtils() {}

    public static String removeExtension(String fileName) { return FilenameUtils.removeExtension(fileName); }
}
