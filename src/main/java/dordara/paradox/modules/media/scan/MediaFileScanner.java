/*
 * Recursively walks a file tree depth-first, collecting the files that the IScanContext accepts
 * into one shared list and reporting progress through ScanCallback. Each directory the context
 * accepts gets an entered/exited pair around its children, and one holding a .nomedia marker gets
 * the pair with its children skipped. Cancellation is checked at every node, so a cancelled scan
 * returns a partial list, and onScanFinished still fires with it.
 */
package dordara.paradox.modules.media.scan;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MediaFileScanner {
    public List<File> scanFiles(
            IScanContext context, File root, int currentDepth,
            ScanCallback callback, Set<String> exclude) {
        List<File> result = new ArrayList<>();
        // Starts the recursive walk with the caller's depth and a single result list that every
        // level appends to.
        scanDirectory(context, root, result, currentDepth, callback, exclude);
        // Fires even after cancellation, with whatever was collected so far.
        callback.onScanFinished(result);
        return result;
    }

    /**
     * Depth is handed to acceptDirectory as given; each child gets currentDepth + 1.
     */
    private void scanDirectory(
            IScanContext context, File root, List<File> result, int currentDepth,
            ScanCallback callback, Set<String> exclude) {
        if (context.isCancelled()) {
            return;
        }

        if (root.isDirectory()) {
            if (!context.acceptDirectory(root, currentDepth)) {
                return;
            }
            callback.onDirectoryEntered(root);
            // A .nomedia marker still produces the entered/exited pair, but nothing inside the
            // directory, subfolders included, is visited.
            if (new File(root, ".nomedia").exists()) {
                callback.onDirectoryExited(root);
                return;
            }

            final int desiredDepth = currentDepth + 1;
            File[] children = root.listFiles();
            // listFiles returns null on an I/O error, which is treated as an empty directory.
            if (children != null) {
                for (File childFile : children) {
                    scanDirectory(context, childFile, result, desiredDepth, callback, exclude);
                }
            }
            callback.onDirectoryExited(root);
        } else {
            // Exclusion is an exact match on the absolute path and applies to files only, so a
            // directory path in the set does not stop the walk into it.
            if (exclude != null && !exclude.isEmpty() && exclude.contains(root.getAbsolutePath())) {
                return;
            }
            if (context.acceptFile(root)) {
                result.add(root);
                callback.onFileFound(root);
            }
        }
    }
}
