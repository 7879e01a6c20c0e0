package com.calrolix.akxs.entitys;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A chapter of a downloaded book file, read from a JSON array of {id, title, txt}.
 */
public class DownloadChapterEntity {

    private String id;
    private String title;
    private String txt;

    /**
     * optString gives "" for a missing key; an item that is not an object throws.
     */
    public static List<DownloadChapterEntity> getList(JSONArray jsonArray) throws JSONException {
        List<DownloadChapterEntity> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            DownloadChapterEntity entity = new DownloadChapterEntity();
            entity.id = jsonObject.optString("id");
            entity.title = jsonObject.optString("title");
            entity.txt = jsonObject.optString("txt");
            list.add(entity);
        }
        return list;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTxt() {
        return txt;
    }
}
