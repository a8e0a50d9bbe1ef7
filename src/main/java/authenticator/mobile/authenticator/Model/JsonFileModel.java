/*
 * Immutable record with no setters, all four values fixed at construction. fileSize and
 * lastModified are longs, so sizes past 2 GB and millisecond timestamps fit without overflow.
 */
package authenticator.mobile.authenticator.Model;

/**
 * One JSON file found on the device: its path, name, size in bytes and last-modified time in
 * milliseconds.
 */
public class JsonFileModel {

    private String filePath;
    private String fileName;
    private long fileSize;
    private long lastModified;

    public JsonFileModel(String filePath, String fileName, long fileSize, long lastModified) {
        this.filePath = filePath;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.lastModified = lastModified;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getLastModified() {
        return lastModified;
    }
}
