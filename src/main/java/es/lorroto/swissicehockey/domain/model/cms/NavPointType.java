/*
 * Names the navigation entry kinds read from JSON, where each serialized name equals the constant
 * name, and maps each kind to a drawer menu item id.
 */
package es.lorroto.swissicehockey.domain.model.cms;

import com.google.gson.annotations.SerializedName;

import es.lorroto.swissicehockey.R;

public enum NavPointType {
    @SerializedName("GAMECENTER")
    GAMECENTER,
    @SerializedName("CLUB")
    CLUB,
    @SerializedName("NLA")
    NLA,
    @SerializedName("NLB")
    NLB,
    @SerializedName("CUP")
    CUP,
    @SerializedName("FAVORITES")
    FAVORITES,
    @SerializedName("NEWS")
    NEWS,
    @SerializedName("WEBVIEW")
    WEBVIEW,
    @SerializedName("SETTINGS")
    SETTINGS,
    @SerializedName("EVMEREL")
    EVMEREL;

    /**
     * Each constant has a case: WEBVIEW returns -1 instead of a resource id, and -2 is reached
     * only by a constant added without a case. FAVORITES maps to drawer_clubs, while CLUB maps to
     * drawer_club.
     */
    public int getId() {
        switch (this) {
            case GAMECENTER:
                return R.id.drawer_game_center;
            case NLA:
                return R.id.drawer_nla;
            case NLB:
                return R.id.drawer_nlb;
            case CUP:
                return R.id.drawer_cup;
            case FAVORITES:
                return R.id.drawer_clubs;
            case CLUB:
                return R.id.drawer_club;
            case NEWS:
                return R.id.drawer_news;
            case SETTINGS:
                return R.id.drawer_settings;
            case EVMEREL:
                return R.id.drawer_evmerel;
            case WEBVIEW:
                return -1;
            default:
                return -2;
        }
    }

}
