package es.lorroto.swissicehockey.presentation.team.schedule.view;

import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseRowHeaderViewModel;

/**
 * Carries no state. It marks where the upcoming matches start; TeamScheduleRowHeader shows a fixed
 * title for it.
 */
public class TeamScheduleRowHeaderModel extends BaseRowHeaderViewModel {

}
