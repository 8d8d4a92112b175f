/*
 * Pairs a Workathon with its homework papers and indexes those papers by homework id for lookup
 * and replacement. The index is built from homeworkPapers on the first find or update and kept
 * afterwards.
 */
package com.ll100.leaf.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class Workathoner implements Serializable {
	private Workathon workathon;
	private List<HomeworkPaper> homeworkPapers = new ArrayList<HomeworkPaper>();
	private Map<Integer, HomeworkPaper> homeworkPapersMapping;

	public String getRowId() {
		return getWorkathon().getRowId();
	}

	/**
	 * Returns the same value as getRowId, but reads the field directly instead of going through
	 * the getter.
	 */
	public String getId() {
		return workathon.getRowId();
	}

	/**
	 * Builds only once, so later edits to homeworkPapers are not picked up. With duplicate
	 * homework ids, the later paper in the list wins.
	 */
	public void prepareHomeworkPapersMapping() {
		if (homeworkPapersMapping == null) {
			homeworkPapersMapping = new HashMap<Integer, HomeworkPaper>();
			for (HomeworkPaper homeworkPaper : homeworkPapers) {
				homeworkPapersMapping.put(homeworkPaper.getHomeworkId(), homeworkPaper);
			}
		}
	}

	public HomeworkPaper findHomeworkPaper(int homeworkId) {
		prepareHomeworkPapersMapping();
		// Returns null when no paper has that homework id.
		return homeworkPapersMapping.get(homeworkId);
	}

	/**
	 * Adds or replaces the map entry only; homeworkPapers itself stays unchanged.
	 */
	public void updateHomeworkPaper(HomeworkPaper newHomeworkPaper) {
		prepareHomeworkPapersMapping();
		homeworkPapersMapping.put(newHomeworkPaper.getHomeworkId(), newHomeworkPaper);
	}

	public boolean hasHomework(Integer homeworkId) {
		return getWorkathon().hasHomework(homeworkId);
	}
}
