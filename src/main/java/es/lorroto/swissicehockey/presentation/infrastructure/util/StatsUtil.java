/*
 * Helpers for stat tables: one lists each stat's type in input order, and the other picks the
 * stats that match a list of column types.
 */
package es.lorroto.swissicehockey.presentation.infrastructure.util;

import es.lorroto.swissicehockey.domain.model.player.Stats;
import es.lorroto.swissicehockey.domain.model.player.StatsType;

import java.util.ArrayList;
import java.util.List;

public class StatsUtil {

	public static List<StatsType> getStatColumns(List<Stats> statsList) {
		List<StatsType> resultList = new ArrayList<StatsType>();
		for (Stats iterationStat : statsList) {
			resultList.add(iterationStat.getStatId());
		}
		return resultList;
	}

	/**
	 * Output follows the column order. Every stat whose id equals a column by reference is added,
	 * so duplicates repeat and unmatched columns add nothing.
	 */
	public static List<Stats> getStatsForColumns(List<StatsType> columns, List<Stats> fullStatList) {
		List<Stats> resultList = new ArrayList<Stats>();
		for (StatsType columnType : columns) {
			for (Stats iterationStat : fullStatList) {
				if (columnType == iterationStat.getStatId()) {
					resultList.add(iterationStat);
				}
			}
		}
		return resultList;
	}

}
