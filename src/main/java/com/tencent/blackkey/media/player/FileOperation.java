/*
 * Immutable value pairing a file path with an operation code, compared by both fields so equal
 * operations on the same path match.
 */
package com.tencent.blackkey.media.player;

/**
 * Describes an operation the player performed on a file.
 */
public class FileOperation {

    /**
     * Distinct bits, so flags combine with OR: FLAG_READ | FLAG_WRITE gives 3, and each flag can
     * be tested with a mask.
     */
    public static final int FLAG_READ = 0x01;
    public static final int FLAG_WRITE = 0x02;
    public static final int FLAG_DELETE = 0x04;

    public final String filePath;

    public final int operation;

    public FileOperation(String filePath, final int operation) {
        this.filePath = filePath;
        this.operation = operation;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final FileOperation state = (FileOperation) o;
        if (operation != state.operation) {
            return false;
        }
        // Two null paths count as equal.
        return filePath != null ? filePath.equals(state.filePath) : state.filePath == null;
    }

    @Override
    public int hashCode() {
        // A null path hashes as 0, so the hash is the operation alone: a null path with operation
        // 2 hashes to 2.
        int result = filePath != null ? filePath.hashCode() : 0;
        result = 31 * result + operation;
        return result;
    }

    @Override
    public String toString() {
        return "FileOperation{" +
                "filePath='" + filePath + '\'' +
                ", operation=" + operation +
                '}';
    }
}
