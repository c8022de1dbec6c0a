package sybetix;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Moves the songs that Start Crunching takes out of the music folder.
 */
public class FileUtility {

    /**
     * Moves source to destination, creating the destination's folder when it is missing.
     * An existing file at destination is never overwritten: the move fails instead.
     */
    public static void moveFile(File source, File destination) throws IOException {
        // getAbsoluteFile keeps getParentFile from giving null for a bare name such as "a.mp3".
        Files.createDirectories(destination.getAbsoluteFile().getParentFile().toPath());
        Files.move(source.toPath(), destination.toPath());
    }
}
