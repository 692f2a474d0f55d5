package cn.com.alderio.android.core.mvp.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/*
 * Base model of any RESTful API response
 */
public class Response {
    /**
     * Common fields of every API reply; response classes extend this and add their own data field.
     */
    @Expose
    @SerializedName("message")
    public String message;

    @Expose
    @SerializedName("status")
    public int status;
}
