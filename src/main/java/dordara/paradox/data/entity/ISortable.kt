package dordara.paradox.data.entity

/**
 * Data entity.
 * Interface of objects that are compatible with local sort.
 */
interface ISortable {
    /**
     * String used to set the display order of the list.
     */
    val sortKey: String
        get() = ""

    /**
     * String naming the locale whose alphabetical order is used.
     */
    val sortLocale: String
        get() = ""
}
