package com.velmeren.UI.RootPage.Info.Service.Operations;

/**
 * Uploads a backup copy of the company database to support; the same upload as any file, with
 * texts that name the database.
 */
public class DbUploadingCriticalOperation extends FileUploadingCriticalOperation {

    public DbUploadingCriticalOperation(String filePath, String url) {
        super(filePath, url);
    }

    @Override
    public String getErrorComment() {
        return "Failed to upload the database";
    }

    @Override
    public String getStatusMessage() {
        return "Sending the database...";
    }
}
