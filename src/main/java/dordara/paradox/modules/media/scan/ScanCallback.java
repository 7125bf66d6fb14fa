/*
 * Receives scan events from MediaFileScanner: paired directory entry and exit, each accepted file,
 * then the full result once.
 */
package dordara.paradox.modules.media.scan;

import java.io.File;
import java.util.List;

public interface ScanCallback {
    void onDirectoryEntered(File dir);

    void onFileFound(File f);

    void onDirectoryExited(File dir);

    void onScanFinished(List<File> result);
}
