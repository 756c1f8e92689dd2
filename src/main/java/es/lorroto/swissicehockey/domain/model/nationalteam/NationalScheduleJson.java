/*
 * Top-level container that Gson fills with the national team schedule, a list of tables read from
 * "scheduleTables".
 */
package es.lorroto.swissicehockey.domain.model.nationalteam;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NationalScheduleJson {
    @SerializedName("scheduleTables")
    private List<NationalScheduleTable> scheduleTables;

    public List<NationalScheduleTable> getScheduleTables() {
        return scheduleTables;
    }

    public void setScheduleTables(List<NationalScheduleTable> scheduleTables) {
        this.scheduleTables = scheduleTables;
    }
}
