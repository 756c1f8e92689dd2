/*
 * One titled section of a national team schedule: a header, a subtitle and the ScheduleRow entries
 * beneath them. Gson fills all three from the keys of the same name, and the getters return the
 * stored values.
 */
package es.lorroto.swissicehockey.domain.model.nationalteam;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NationalScheduleTable {

    @SerializedName("tableHeader")
    private String tableHeader;

    @SerializedName("tableHeaderSubtitle")
    private String tableHeaderSubtitle;

    /**
     * Rows are kept in the order they appear in the JSON array; a missing key leaves null rather
     * than an empty list.
     */
    @SerializedName("tableRows")
    private List<ScheduleRow> tableRows;

    public String getTableHeader() {
        return tableHeader;
    }

    public void setTableHeader(String tableHeader) {
        this.tableHeader = tableHeader;
    }

    public String getTableHeaderSubtitle() {
        return tableHeaderSubtitle;
    }

    public void setTableHeaderSubtitle(String tableHeaderSubtitle) {
        this.tableHeaderSubtitle = tableHeaderSubtitle;
    }

    public List<ScheduleRow> getTableRows() {
        return tableRows;
    }

    public void setTableRows(List<ScheduleRow> tableRows) {
        this.tableRows = tableRows;
    }
}
