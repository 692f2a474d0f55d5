/*
 * Describes an available app update as parsed by Gson from the API, together with local download
 * state.
 */
package cn.com.alderio.android.core.mvp.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.File;

public class Update {
    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("date")
    public String date;

    @Expose
    @SerializedName("critical")
    public boolean critical;

    @Expose
    @SerializedName("app_file_url")
    public String appFileUrl;

    @Expose
    @SerializedName("change_log")
    public String changeLog;

    public File downloadedFile;
    public boolean isDownloaded;

    @Override
    public String toString() {
        // A null name or URL prints as "null".
        return name + " " + appFileUrl;
    }
}
