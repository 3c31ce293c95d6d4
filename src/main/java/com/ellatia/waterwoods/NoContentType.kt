/*
 * Returns null for any index, so list items get no content type.
 */
package com.ellatia.waterwoods

object NoContentType : (Any?) -> Nothing? {
    override fun invoke(index: Any?): Nothing? = null
}
