/*
 * Holds the VideoInfo list that Gson reads from the "videos" key; getVideos returns that list
 * itself, or null when the key is missing.
 */
package es.lorroto.swissicehockey.domain.model.social;

import com.google.gson.annotations.SerializedName;

import es.lorroto.swissicehockey.domain.model.ResponseJson;

import java.util.List;

public class ResponseVideo extends ResponseJson {

    @SerializedName("videos")
    private List<VideoInfo> videos;

    public List<VideoInfo> getVideos() {
        return videos;
    }
}
