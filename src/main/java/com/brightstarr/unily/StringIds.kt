/*
 * Holds string id constants whose values equal their own names.
 */
package com.brightstarr.unily

object StringIds {
    const val mediaChooserTitle = "mediaChooserTitle"
}
