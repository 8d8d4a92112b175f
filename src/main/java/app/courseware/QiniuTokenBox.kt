package app.courseware

/**
 * The Qiniu upload settings for one request, or null when its form has no file to upload.
 */
class QiniuTokenBox(val qiniuUploadToken: UploadSettings?)
