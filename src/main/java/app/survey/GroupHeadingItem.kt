package app.survey

import app.courseware.TestEntry

/**
 * The heading page of a partition, its entries the partition's headers.
 */
class GroupHeadingItem(entry: TestEntry) : HeadingItem(entry)
