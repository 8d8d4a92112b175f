/*
 * Turns the grouped layout in groups into a flat, ordered list of display pages and builds the
 * audio playlists those pages refer to. The pages are group and section headings, suite pages,
 * question pages and text groups. buildEntries drives the work: it first folds speakable questions
 * into the section holding their suite, then builds the playlists, then walks each group and
 * section, passing each section to the plain, speakable or cloze builder. Suite and question
 * records are read from the context stores by id, and the !! on those lookups throws when an id is
 * missing. filterByQuestionIds and mergeSpeakableSections rewrite groups in place, so they must
 * run before pages or playlists are built from it.
 */
package app.survey

import app.courseware.BlockType
import app.courseware.MediaType2
import app.courseware.PlaylistContent
import app.courseware.PlaylistType
import app.courseware.QuestionIdLoader
import app.courseware.SectionLayout
import app.courseware.TestEntry
import app.courseware.TestPaper2

class SectionBuilder(var context: SectionContext) {

    /**
     * The layout everything is built from: groups of headers plus sections. It is rewritten in
     * place by mergeSpeakableSections and filterByQuestionIds and read by every builder.
     */
    var groups = mutableListOf<SectionLayout>()
    /**
     * Receives every SuitePage that buildEntries returns; nothing here clears it, so a second
     * buildEntries call passes the new pages to add again.
     */
    var suiteTracker = SuiteIdMapper()
    /**
     * Receives every QuestionPage that buildEntries returns, in page order.
     */
    var questionTracker = SuitePageSorter()

    /**
     * Only the first suite entry matters, because its branch returns at once. Example: items [S,
     * Q1, Q2] give one QuestionPage built from Q1, whose itemList holds Q1 and Q2 and whose
     * entries are all three items; items [S, H] give one SuitePage. With no suite entry the loop
     * ends and the exception below is thrown.
     */
    fun collectClozeEntries(section: PlaylistContent, playlist: TestPaper2?, label: String?):
            List<QuizSnapshot> {
        // first suite: with a question, all questions of the section go into one page; otherwise a suite page
        section.items.forEach {
            if (it.isSuite) {
                val suite = context.suiteStore().idMap.findLast(it.suiteId!!)!!
                val firstQuestion = section.items.find { it.isQuestion }
                return if (firstQuestion != null) {
                    val question = context.questionStore().idMap.findLast(firstQuestion.questionId!!)!!
                    val page = QuestionPage.create(firstQuestion, question)
                    // Replaces whatever list create set, so the loop below fills it with every
                    // question of the section in order, the first one included.
                    page.itemList = QuestionIdLoader()
                    page.entries = section.items
                    page.answerInfo = playlist
                    page.label = label
                    for (e1 in section.items) {
                        if (e1.isQuestion) {
                            val q1 = context.questionStore().idMap.findLast(e1.questionId!!)!!
                            page.itemList.add(q1)
                        }
                    }
                    listOf(page)
                } else {
                    val page = SuitePage(it, suite)
                    page.activeJob = playlist
                    listOf(page)
                }
            }
        }
        // Reached only when the section has no suite entry.
        throw NoSuchElementException("Collection contains no element matching the predicate.")
    }

    /**
     * Merging must come before buildPlaylists, because the playlist keys use section indices, and
     * those indices shift once emptied sections are dropped.
     */
    fun buildEntries(): List<QuizSnapshot> {
        mergeSpeakableSections()
        val dict = buildPlaylists()
        val pageList = mutableListOf<QuizSnapshot>()
        println("partitions: " + groups.size)
        groups.forEachIndexed { i, group ->
            val heading = group.headers.find { it.isHeading }
            val blockText: String?
            if (heading != null) {
                val headingItem = GroupHeadingItem(heading).apply {
                    entries = group.headers
                }
                blockText = headingItem.headingText
                pageList.add(headingItem)
            } else {
                blockText = null
                // Without a heading, the group's headers appear as one SingleEntryGroup started
                // from the first header; a group with no headers adds nothing.
                group.headers.firstOrNull()?.let {
                    pageList.add(SingleEntryGroup(it).apply {
                        entries = group.headers
                    })
                }
            }
            println("sections: " + group.sections.size)
            group.sections.forEachIndexed { j, section ->
                val playlistUid = section.preferPlaylistUid ?: "$i-$j"
                // The key is derived exactly as in buildPlaylists, so the lookup finds an entry;
                // an empty playlist is passed on as null.
                val playlist = if (dict[playlistUid]!!.isEmpty()) null else dict[playlistUid]
                val header2 =
                    section.headers.find { it.isHeading }
                val labelText: String?
                if (header2 != null) {
                    val headingItem = HeadingItem(header2).apply {
                        entries = section.headers
                    }
                    labelText = headingItem.headingText
                    pageList.add(headingItem)
                } else {
                    labelText = null
                    section.headers.firstOrNull()?.let {
                        pageList.add(SingleEntryGroup(it).apply {
                            entries = section.headers
                        })
                    }
                }
                // A section heading wins; otherwise the label falls back to the group heading
                // text, or to null.
                val catLabel = labelText ?: blockText
                val subList = buildSectionEntries(section, playlist, catLabel)
                pageList.addAll(subList)
            }
        }
        // Trackers are filled only after the whole list is built, so pages merged away in
        // buildSectionEntries are never registered.
        pageList.forEach {
            if (it is SuitePage) {
                suiteTracker.add(it)
            }
            if (it is QuestionPage) {
                questionTracker.add(it)
            }
        }
        return pageList
    }

    /**
     * Maps headings to the question pages below them, in layout order. A group without headers
     * gets a synthetic heading with id -i (0 for the first group) and empty text. A section with
     * headers starts a new key from its first header; a section without headers adds its questions
     * to the most recent key. Example: group header G, then sections [headers A: Q1] and [no
     * headers: Q2], give G -> [] and A -> [Q1, Q2].
     */
    fun groupByHeading(): LinkedHashMap<HeadingItem, MutableList<QuestionPage>> {
        val map = LinkedHashMap<HeadingItem, MutableList<QuestionPage>>()
        groups.forEachIndexed { i, group ->
            var headingItem: HeadingItem
            if (group.headers.isNotEmpty()) {
                headingItem = HeadingItem(group.headers.first())
                map[headingItem] = mutableListOf()
            } else {
                val heading2 = TestEntry().apply {
                    id = i * -1L
                    type = BlockType.heading
                }
                headingItem = HeadingItem(heading2, "")
                map[headingItem] = mutableListOf()
            }
            group.sections.forEach { section ->
                if (section.headers.isNotEmpty()) {
                    headingItem = HeadingItem(section.headers.first())
                    map[headingItem] = mutableListOf()
                }
                section.items.forEach { e ->
                    if (e.isQuestion) {
                        val source = context.questionStore().idMap.findLast(e.questionId!!)!!
                        val page = QuestionPage.create(e, source)
                        map[headingItem]!!.add(page)
                    }
                }
            }
        }
        return map
    }

    /**
     * Sections sharing a preferPlaylistUid share one TestPaper2 that accumulates all their
     * entries. Other sections get the key "i-j" from group and section index, for example "1-0"
     * for the first section of the second group. Only the first section of each group also feeds
     * in the group headers.
     */
    fun buildPlaylists(): Map<String, TestPaper2> {
        val dict = HashMap<String, TestPaper2>()
        groups.forEachIndexed { i, group ->
            group.sections.forEachIndexed { j, section ->
                val playlistUid = section.preferPlaylistUid ?: "$i-$j"
                if (dict[playlistUid] == null) {
                    dict[playlistUid] = TestPaper2(playlistUid)
                }
                if (j == 0) {
                    val entries = group.headers + section.headers + section.items
                    fillPlaylist(dict[playlistUid]!!, entries)
                } else {
                    val entries = section.headers + section.items
                    fillPlaylist(dict[playlistUid]!!, entries)
                }
            }
        }
        return dict
    }

    /**
     * Speakable and cloze sections go to their own builders; other sections are walked item by
     * item, each item compared with the last page made so far.
     */
    fun buildSectionEntries(
        section: PlaylistContent,
        playlist: TestPaper2?,
        label: String?
    ):
            List<QuizSnapshot> {
        if (section.type === PlaylistType.speakable) {
            return buildSpeakableEntries(section, label)
        } else if (section.type === PlaylistType.cloze) {
            return collectClozeEntries(section, playlist, label)
        }
        val pageList = mutableListOf<QuizSnapshot>()
        section.items.forEach { e1 ->
            val last = pageList.lastOrNull()
            if (e1.isSuite) {
                val suite = context.suiteStore().idMap.findLast(e1.suiteId!!)!!
                // Hidden suites get no page here, though fillPlaylist still puts them into
                // playlists.
                if (!suite.hide) {
                    val page = SuitePage(e1, suite)
                    page.activeJob = playlist
                    page.label = label
                    pageList.add(page)
                }
            } else if (e1.isQuestion) {
                val source = context.questionStore().idMap.findLast(e1.questionId!!)!!
                val page = QuestionPage(e1, source)
                // merge into the previous page when both have a column and the same question type
                if (page.column != null) {
                    if (last is QuestionPage && last.column != null) {
                        if (page.questionType == last.questionType) {
                            last.itemList.addAll(page.questions)
                            last.entries.addAll(page.entries)
                            return@forEach
                        }
                    }
                }
                page.answerInfo = playlist
                page.label = label
                pageList.add(page)
            } else {
                // A run of non-question, non-suite entries collapses into the first
                // SingleEntryGroup of that run, and only that first group gets the label.
                val item = SingleEntryGroup(e1)
                if (last is SingleEntryGroup) {
                    last.entries.addAll(item.entries)
                } else {
                    item.label = label
                    pageList.add(item)
                }
            }
        }
        return pageList
    }

    /**
     * Needs at least one question entry. The first becomes the page, and every other question,
     * told apart by entry id, is appended to its itemList. The page gets its own playlist instead
     * of the one from buildPlaylists, keyed by preferPlaylistUid or "entry-" plus the page id.
     * That playlist holds only the first question's suite, if found, and is set only when it is
     * non-empty.
     */
    fun buildSpeakableEntries(section: PlaylistContent, label: String?): List<QuestionPage> {
        val item = section.items.find { it.isQuestion }!!
        val source = context.questionStore().idMap.findLast(item.questionId!!)!!
        val page = QuestionPage.create(item, source)
        val otherEntries = mutableListOf<TestEntry>()
        section.items.forEach {
            if (it.isQuestion && it.id != item.id) {
                otherEntries.add(it)
            }
        }
        otherEntries.forEach {
            val q1 = context.questionStore().idMap.findLast(it.questionId!!)!!
            page.itemList.add(q1)
        }
        val playlist = TestPaper2(section.preferPlaylistUid ?: ("entry-" + page.id))
        val suiteId = source.suiteId
        if (suiteId != null) {
            val suite = context.suiteStore().idMap.findLast(suiteId)
            if (suite != null) {
                playlist.add(suite)
            }
        }
        if (!playlist.isEmpty()) {
            page.answerInfo = playlist
        }
        page.entries = section.items
        page.label = label
        return listOf(page)
    }

    /**
     * Within each group, dict remembers the last section index holding each suite id. Suppose a
     * section's first speakable question has a suite id, or -1 without one, that was seen at an
     * earlier index p. Then sections p+1 through the current one are emptied into section p, their
     * headers becoming plain items, and p is marked speakable. Otherwise the current section
     * itself is marked speakable. Example: sections [S5] and [H, Q of suite 5] become one
     * speakable section [S5, H, Q]. Sections left without headers or items are then removed.
     */
    fun mergeSpeakableSections() {
        groups.forEach {
            val dict = hashMapOf<Long, Int>()
            it.sections.forEachIndexed { i2, section ->
                val item = section.items.find {
                    it.isQuestion && context.questionStore().idMap.findLast(it.questionId!!)!!.isSpeakable()
                }
                if (item != null) {
                    val question = context.questionStore().idMap.findLast(item.questionId!!)!!
                    val suiteId = question.suiteId ?: -1L
                    val previousLastPosition = dict[suiteId]
                    if (previousLastPosition != null && i2 > previousLastPosition) {
                        for (j1 in (previousLastPosition + 1)..i2) {
                            it.sections[previousLastPosition].items.addAll(it.sections[j1].headers)
                            it.sections[j1].headers = mutableListOf()
                            it.sections[previousLastPosition].items.addAll(it.sections[j1].items)
                            it.sections[j1].items = mutableListOf()
                        }
                        it.sections[previousLastPosition].type = PlaylistType.speakable
                    } else {
                        it.sections[i2].type = PlaylistType.speakable
                    }
                }
                // After a merge this section's items are already empty, so the earlier index stays
                // recorded for that suite.
                val suite = section.items.find { it.isSuite }
                if (suite != null) {
                    dict[suite.suiteId!!] = i2
                }
            }
            val list = mutableListOf<PlaylistContent>()
            it.sections.forEach { e ->
                if (!(e.headers.isEmpty() && e.items.isEmpty())) {
                    list.add(e)
                }
            }
            it.sections = list.toMutableList()
        }
    }

    /**
     * Headings and texts always go in, and suites only when their media type is audio. A question
     * adds its hidden suite, and adds itself when it has beginMediaInfo. Entries of any other kind
     * are skipped.
     */
    fun fillPlaylist(playlist: TestPaper2, entries: List<TestEntry>) {
        entries.forEach {
            if (!(it.isHeading || it.isText)) {
                if (it.isSuite) {
                    val suite = context.suiteStore().idMap.findLast(it.suiteId!!)!!
                    if (suite.mediaType === MediaType2.audio) {
                        playlist.add(suite)
                    }
                } else if (it.isQuestion) {
                    val question = context.questionStore().idMap.findLast(it.questionId!!)!!
                    if (question.suiteId != null) {
                        val suite = context.suiteStore().idMap.findLast(question.suiteId!!)
                        // The contains check stops a hidden suite shared by several questions from
                        // being added more than once.
                        if (suite != null && suite.hide && !playlist.suites.contains(suite)) {
                            playlist.add(suite)
                        }
                    }
                    if (question.beginMediaInfo != null) {
                        playlist.add(question)
                    }
                }
            } else {
                playlist.add(it)
            }
        }
    }

    /**
     * Keeps only the listed questions, the suites those questions belong to, and the run of
     * headings and texts just before each kept entry. Items are walked backwards and prepended, so
     * order is kept, and includeQuestion marks that a kept entry follows. Example: items [H, Q1,
     * T, Q2] with only Q2 listed keep [T, Q2]: T is kept, Q1 before it resets the flag, and H is
     * dropped. Sections and groups left empty are dropped, and kept headers are the same lists as
     * before.
     */
    fun filterByQuestionIds(questionIds: List<Long>) {
        val suiteIds = mutableListOf<Long>()
        questionIds.forEach {
            val q = context.questionStore().idMap.findLast(it)
            if (q?.suiteId != null) {
                suiteIds.add(q.suiteId!!)
            }
        }
        val keptList = mutableListOf<SectionLayout>()
        groups.forEach {
            val l2 = SectionLayout().apply {
                this.headers = it.headers
            }
            val keptList2 = mutableListOf<PlaylistContent>()
            it.sections.forEach { section ->
                val l3 =
                    PlaylistContent().apply {
                        this.headers = section.headers
                    }
                var includeQuestion = 0
                section.items.reversed().forEachIndexed { i3, e ->
                    if (e.isQuestion) {
                        if (questionIds.contains(e.questionId ?: -1L)) {
                            l3.items.add(0, e)
                            includeQuestion = 1
                        }
                    }
                    if (e.isSuite && suiteIds.contains(e.suiteId ?: -1L)) {
                        l3.items.add(0, e)
                        includeQuestion = 1
                    }
                    if (e.isHeading || e.isText) {
                        if (includeQuestion == 1) {
                            l3.items.add(0, e)
                        }
                    }
                    // reset when the entry at the previous index is a question or suite
                    val previous = if (i3 < section.items.size - 1) section.items[section.items.size - 2 - i3] else null
                    includeQuestion = if (previous != null && (previous.isQuestion || previous.isSuite)) {
                        0
                    } else {
                        includeQuestion
                    }
                }
                keptList2.addAll(if (l3.items.isNotEmpty()) mutableListOf(l3) else mutableListOf())
            }
            l2.sections.clear()
            l2.sections.addAll(keptList2)
            keptList.addAll(if (l2.sections.isNotEmpty()) mutableListOf(l2) else mutableListOf())
        }
        groups.clear()
        groups.addAll(keptList)
    }
}
