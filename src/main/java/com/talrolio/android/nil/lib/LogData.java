package com.talrolio.android.nil.lib;

public class LogData {

    private String operationTime = "";
    private String movieName = "";
    private String size = "";
    private String moviePath = "";
    private String startTime = "";
    private String endTime = "";
    private String duration = "";

    public void setOperationTime(String _operationTime) {
        this.operationTime = _operationTime;
    }

    public void setMoviePath(String _moviePath) {
        this.moviePath = _moviePath;
    }

    public void setMovieName(String _movieName) {
        this.movieName = _movieName;
    }

    public void setSize(String _size) {
        this.size = _size;
    }

    public void setStartTime(String _startTime) {
        this.startTime = _startTime;
    }

    public void setEndTime(String _endTime) {
        this.endTime = _endTime;
    }

    public void setDuration(String _duration) {
        this.duration = _duration;
    }


    /**
     * Get information
     *
     * @return
     */
    public String getInfo() {
        String result = "operationTime:" + this.operationTime + "\t" + " moviePath:" + this.moviePath + "\t" + " movieName:" + this.movieName + "\t" + " size:" + this.size + "\t" + " startTime:" + this.startTime + "\t"
                + " endTime:" + this.endTime + "\t" + " duration:" + this.duration + "\r\n";
        return result;
    }
}
