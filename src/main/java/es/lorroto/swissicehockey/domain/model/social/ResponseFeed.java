package es.lorroto.swissicehockey.domain.model.social;

import com.google.gson.annotations.SerializedName;

import es.lorroto.swissicehockey.domain.model.ResponseJson;

import java.util.List;

/**
 * One page of a news or social feed. page is the number of this page; older items are on the
 * pages below it, down to 1.
 */
public class ResponseFeed extends ResponseJson {

    @SerializedName("page")
    private Integer page;

    @SerializedName("feed")
    private List<FeedItem> feedItemList;

    public Integer getPage() {
        return page;
    }

    public List<FeedItem> getFeedItemList() {
        return feedItemList;
    }
}
