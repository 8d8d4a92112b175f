/*
 * Heading item whose text and id come from a courseware outline partition.
 */
package app.survey

import app.courseware.CoursewareOutline
import app.courseware.TestEntry

class PartitionPage(entry: TestEntry, partition: CoursewareOutline) : HeadingItem(entry) {
    init {
        headingText = partition.name
        id = partition.id
    }
}
