/*
 * Wraps a fixed list of file resources as an AttachmentSource.
 */
package app.survey

import app.courseware.FileResource

class AttachmentHolder(val attachments: List<FileResource>) : AttachmentSource
