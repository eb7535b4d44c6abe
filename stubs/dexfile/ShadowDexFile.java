package dexfile;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in: Robolectric has no dex file (getPackageCodePath() is null there), so this shadow
 * of DexFile, registered in robolectric.properties, lists the app's compiled classes from the
 * class folders on the class path instead.
 */
@Implements(DexFile.class)
public class ShadowDexFile {

    /**
     * The file name is ignored, where DexFile opens that file.
     */
    @Implementation
    protected void __constructor__(String fileName) {
    }

    /**
     * DexFile enumerates the classes in its own file; this gives every class under the class-path
     * folders and skips jars.
     */
    @Implementation
    protected Enumeration<String> entries() throws IOException {
        List<String> names = new java.util.ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            Path root = new File(entry).toPath();
            if (Files.isDirectory(root)) {
                try (Stream<Path> files = Files.walk(root)) {
                    names.addAll(files.map(root::relativize).map(Path::toString)
                            .filter(name -> name.endsWith(".class"))
                            .map(name -> name.substring(0, name.length() - 6).replace(File.separatorChar, '.'))
                            .collect(Collectors.toList()));
                }
            }
        }
        return Collections.enumeration(names);
    }
}
