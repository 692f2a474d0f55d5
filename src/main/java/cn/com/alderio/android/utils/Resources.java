package cn.com.alderio.android.utils;

import android.content.Context;
import android.support.annotation.RawRes;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Reads bundled raw resources.
 */
public class Resources {

    /**
     * Parses a res/raw file, read as UTF-8, as one JSON object.
     */
    public static JSONObject readRawAsJson(Context context, @RawRes int res) throws JSONException {
        InputStream in = context.getResources().openRawResource(res);
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        String text = scanner.hasNext() ? scanner.next() : "";
        scanner.close();
        return new JSONObject(text);
    }
}
