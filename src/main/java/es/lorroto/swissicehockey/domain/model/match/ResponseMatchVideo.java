/*
 * Gson maps the "videoInfo" key onto the single field, which stays null when the response lacks
 * it; all other members come from ResponseJson.
 */
package es.lorroto.swissicehockey.domain.model.match;

import com.google.gson.annotations.SerializedName;

import es.lorroto.swissicehockey.domain.model.ResponseJson;
import es.lorroto.swissicehockey.domain.model.social.VideoInfo;

/**
 * The video of one match.
 */
public class ResponseMatchVideo extends ResponseJson {

    @SerializedName("videoInfo")
    private VideoInfo videoInfo;

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }
}
