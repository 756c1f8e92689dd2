package es.lorroto.swissicehockey.presentation.league.schedule.view;

import es.lorroto.swissicehockey.domain.model.match.MatchesTable;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseRowHeaderViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.util.DateTimeUtil;

/**
 * Header row of one playday: its date with the day name as title, and the date in millis so the
 * schedule can scroll to the last past day. A day without a date gets an empty title and a null
 * timestamp.
 */
public class ScheduleRowHeaderModel extends BaseRowHeaderViewModel {

    private String title;
    private Long timestamp;

    public ScheduleRowHeaderModel(MatchesTable matchesTable) {
        setTitle(DateTimeUtil.getFormattedDateWithDayName(matchesTable.getDate()));
        setTimestamp(matchesTable.getDate() != null ? matchesTable.getDate().getTime() : null);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
}
