/*
 * Builds an authenticated POST that starts an export and returns an UploadTask. The ids go in as
 * query values.
 */
package api.request2;

import app.courseware.ExamPeriod;
import app.courseware.UploadTask;

import org.jetbrains.annotations.Nullable;

/**
 * Student export api
 */
public final class StudentExportRequest extends ApiRequest<UploadTask> implements AuthenticatedRequest {
    /**
     * question_category_id=Long, optional
     */
    public final void setQuestionCategoryId(@Nullable Long questionCategoryId) {
        // The optional id setters add their key only for a non-null value, so a null id leaves
        // that filter off the query.
        if (questionCategoryId != null) {
            putQueryLong("question_category_id", questionCategoryId.longValue());
        }
    }

    /**
     * 课件id=Long, optional
     */
    public final void setCoursewareId(@Nullable Long coursewareId) {
        if (coursewareId != null) {
            putQueryLong("courseware_id", coursewareId.longValue());
        }
    }

    /**
     * 课本语义化学期id=Long
     */
    public final void setSemester(@Nullable ExamPeriod semester) {
        // semester_id is always written. An ExamPeriod with id 5 gives "5", and a null semester
        // gives an empty value.
        String string;
        if (semester != null) {
            string = Long.valueOf(semester.getId()).toString();
            if (string != null) {
                putQueryString("semester_id", string);
            }else{
                putQueryString("semester_id", "");
            }
        } else {
            putQueryString("semester_id", "");
        }
    }

    /**
     * 单元id=Long, optional
     */
    public final void setUnitId(@Nullable Long unitId) {
        if (unitId != null) {
            putQueryLong("unit_id", unitId.longValue());
        }
    }

    public final void configure() {
        setEndpoint("/v4/students/exportations");
        setMethod("POST");
    }
}
