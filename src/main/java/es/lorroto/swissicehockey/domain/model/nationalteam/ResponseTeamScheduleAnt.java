package es.lorroto.swissicehockey.domain.model.nationalteam;

import com.google.gson.annotations.SerializedName;

import es.lorroto.swissicehockey.domain.model.ResponseJson;

import java.util.List;

/**
 * The schedule of a national team as titled tables, same key as NationalScheduleJson.
 */
public class ResponseTeamScheduleAnt extends ResponseJson {

    @SerializedName("scheduleTables")
    private List<NationalScheduleTable> scheduleTables;

    public List<NationalScheduleTable> getScheduleTables() {
        return scheduleTables;
    }
}
