/*
 * Pairs a label with a total as a plain value.
 */
package app.kompakt.clock.model

data class Recent(val label: String, val total: Long)
