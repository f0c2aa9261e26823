package com.telbeza.lonestar.models;

import service.Title;

/**
 * A content download as stored in the preferences (Gson): its title, file, progress and state.
 */
public class DownloadEntity {

    // DownloadHelper.STATE_COMPLETE once the download has finished
    private int state;
    private Title title;
    private String fileName;
    /**
     * Written by setProgress and read back only through Gson, which works on fields directly.
     */
    private int progress;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Title getTitle() {
        return title;
    }

    public void setTitle(Title title) {
        this.title = title;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
