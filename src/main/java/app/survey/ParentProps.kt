package app.survey

/**
 * What a render element's container hands it beside its render props.
 */
open class ParentProps
